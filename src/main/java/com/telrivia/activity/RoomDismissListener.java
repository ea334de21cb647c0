/*
 * Dialog click handler that finishes the room activity with RESULT_CANCELED, ignoring which dialog
 * or button fired it.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.content.DialogInterface;

class RoomDismissListener implements DialogInterface.OnClickListener {

    final RoomActivity activity;

    RoomDismissListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        this.activity.finishWithResult(Activity.RESULT_CANCELED);
    }

}
