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
        // After a room is created its saved count is reset to 0. A new room still on the INFO step
        // moves on to FLOORING.
        this.activity.data.roomId = ResourceCatalog.roomStore.create(roomName);
        this.activity.data.created = true;
        this.activity.data.savedCount = 0;
        this.activity.data.room.name = roomName;
        this.activity.setTitle(this.activity.data.room.name);
        if (this.activity.data.step == EditMode2.INFO) {
            this.activity.switchToStep(EditMode2.FLOORING, false);
        }
    }

}
