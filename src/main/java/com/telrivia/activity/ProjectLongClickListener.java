/*
 * A long press on a grid cell asks the activity to confirm deleting that position. The returned
 * value tells the grid whether the press was consumed.
 */
package com.telrivia.activity;

import android.view.View;
import android.widget.AdapterView;

class ProjectLongClickListener implements AdapterView.OnItemLongClickListener {

    final ProjectListActivity activity;

    ProjectLongClickListener(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> arg0, View arg1, final int index, long arg3) {
        return this.activity.confirmDelete(index);
    }

}
