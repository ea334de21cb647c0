/*
 * Supplies the cells of the projects grid. Positions below projectIds.length are projects, and
 * later positions index the orphanRoom arrays, offset by the project count. For example, with 3
 * projects and 2 orphanRoom entries there are 5 cells, and position 4 maps to orphan index 1.
 */
package com.telrivia.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ProjectGridAdapter extends BaseAdapter {

    final ProjectListActivity activity;

    ProjectGridAdapter(ProjectListActivity owner) {
        this.activity = owner;
    }

    @Override
    public int getCount() {
        // The count is zero while the activity's reloading flag is set, so the grid requests no
        // cells during that time.
        return this.activity.reloading ? 0 : (this.activity.projectIds.length + this.activity.orphanRoomIds.length);
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (position < this.activity.projectIds.length) {
            // Views are built once per position and cached in the activity's arrays, and the
            // recycled view is ignored. Clearing an array entry forces that cell to be rebuilt.
            if (this.activity.projectViews[position] == null) {
                this.activity.projectViews[position] = new ListTileView(this.activity);
                this.activity.projectViews[position].setText(this.activity.projectNames[position], 0xff606060,
                        new PictureTile(this.activity, this.activity.projectThumbnails[position], this.activity.projectFlags.get(position)));
            }
            return this.activity.projectViews[position];
        } else {
            if (this.activity.orphanRoomViews[position - this.activity.projectIds.length] == null) {
                this.activity.orphanRoomViews[position - this.activity.projectIds.length] = new ListTileView(this.activity);
                this.activity.orphanRoomViews[position - this.activity.projectIds.length].setText(this.activity.orphanRoomNames[position - this.activity.projectIds.length], 0xff606060,
                        new AddTile(this.activity, this.activity.orphanRoomThumbnails[position - this.activity.projectIds.length]));
            }
            return this.activity.orphanRoomViews[position - this.activity.projectIds.length];
        }
    }

}
