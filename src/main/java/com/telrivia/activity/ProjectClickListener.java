/*
 * Forwards a tap on a grid cell to the list activity's openItem with the cell position; the view
 * and row id are ignored.
 */
package com.telrivia.activity;

import android.view.View;
import android.widget.AdapterView;

class ProjectClickListener implements AdapterView.OnItemClickListener {

    final ProjectListActivity activity;

    ProjectClickListener(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView arg0, View arg1, int index, long arg3) {
        this.activity.openItem(index);
    }

}
