package com.telrivia.activity;

import com.telrivia.StringCallback;
import com.telrivia.core.ResourceCatalog;

class RoomCreateListener implements StringCallback {

    final RoomActivity activity;

    RoomCreateListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String roomName) {
        // The copy is a new room under its own key that no project uses yet. A new room still on
        // the INFO step moves on to FLOORING.
        this.activity.data.name = ResourceCatalog.roomStore.toValidFileName(roomName);
        this.activity.data.dirty = true;
        this.activity.data.projectCount = 0;
        this.activity.data.room.name = roomName;
        this.activity.setTitle(this.activity.data.room.name);
        if (this.activity.data.mode == RoomStep.INFO) {
            this.activity.switchToStep(RoomStep.FLOORING, false);
        }
    }

}
