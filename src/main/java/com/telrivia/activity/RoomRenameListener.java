/*
 * Renames the room to any text, including an empty string. The previous name is pushed as an undo
 * action first, then the title shows the new name.
 */
package com.telrivia.activity;

import com.telrivia.StringCallback;

class RoomRenameListener implements StringCallback {

    final RoomActivity activity;

    RoomRenameListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String text) {
        this.activity.pushUndoAction(new RenameRoomUndo(this.activity.data.room.name));
        this.activity.data.room.name = text;
        this.activity.setTitle(this.activity.data.room.name);
    }

}
