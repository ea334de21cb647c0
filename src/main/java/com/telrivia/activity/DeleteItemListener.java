package com.telrivia.activity;

import android.content.DialogInterface;

import com.telrivia.core.ResourceCatalog;

class DeleteItemListener implements DialogInterface.OnClickListener {

    final ProjectListActivity activity;
    private final int mode;

    DeleteItemListener(final ProjectListActivity activity, final int mode, final int index) {
        this.activity = activity;
        this.mode = mode;
        this.index = index;
    }

    private final int index;

    @Override
    public void onClick(DialogInterface arg0, final int arg1) {
        if (this.mode > 0) {
            ResourceCatalog.roomStore.archive(this.activity.roomIds[this.index]);
            this.activity.loadRooms();
            this.activity.loadProjects();
        } else {
            ResourceCatalog.roomStore.delete(this.activity.roomIds[this.index]);
            this.activity.loadRooms();
        }
        this.activity.gridView.invalidateViews();
    }

}
