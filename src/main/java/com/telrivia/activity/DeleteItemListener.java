/*
 * Confirms removal of the room at the stored grid index. A room with projects is archived and both
 * lists reload; otherwise it is deleted and only rooms reload.
 */
package com.telrivia.activity;

import android.content.DialogInterface;

import com.telrivia.core.ResourceCatalog;

class DeleteItemListener implements DialogInterface.OnClickListener {

    final ProjectListActivity activity;
    private final int projectCount;

    DeleteItemListener(final ProjectListActivity activity, final int projectCount, final int index) {
        this.activity = activity;
        this.projectCount = projectCount;
        this.index = index;
    }

    private final int index;

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // projectCount is captured when the dialog is built, not read again at click time.
        if (this.projectCount > 0) {
            ResourceCatalog.roomStore.archive(this.activity.roomIds[this.index]);
            this.activity.loadRooms();
            this.activity.loadProjects();
        } else {
            ResourceCatalog.roomStore.delete(this.activity.roomIds[this.index]);
            this.activity.loadRooms();
        }
        // Forces the grid to redraw its cells from the reloaded arrays.
        this.activity.gridView.invalidateViews();
    }

}
