/*
 * Receives a project name from a text prompt and starts project creation for the stored room with
 * request code 1, after clearing the activity's lists.
 */
package com.telrivia.activity;

import com.telrivia.StringCallback;

class CreateProjectListener implements StringCallback {

    final ProjectListActivity activity;
    private final String roomId;

    CreateProjectListener(final ProjectListActivity activity, final String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public void accept(final String text) {
        // An empty name does nothing.
        if (!text.isEmpty()) {
            this.activity.clearLists();
            this.activity.startActivityForResult(new CreateProjectIntent(text, this.roomId), 1);
        }
    }

}
