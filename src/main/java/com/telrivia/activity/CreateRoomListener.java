/*
 * Receives a room name and starts room creation with request code 0, after clearing the lists; an
 * empty name does nothing.
 */
package com.telrivia.activity;

import com.telrivia.StringCallback;

class CreateRoomListener implements StringCallback {

    final ProjectListActivity activity;

    CreateRoomListener(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String roomName) {
        if (!roomName.isEmpty()) {
            this.activity.clearLists();
            this.activity.startActivityForResult(new RoomActivity.CreateIntent(roomName), 0);
        }
    }

}
