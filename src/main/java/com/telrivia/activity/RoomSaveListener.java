/*
 * Dialog click handler that saves the room and then finishes with RESULT_OK, so the result is sent
 * only after saveRoom returns.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.content.DialogInterface;

class RoomSaveListener implements DialogInterface.OnClickListener {

    final RoomActivity activity;

    RoomSaveListener(final RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface arg0, final int arg1) {
        this.activity.saveRoom();
        this.activity.finishWithResult(Activity.RESULT_OK);
    }

}
