/*
 * Dialog click handler that finishes the room activity with RESULT_CANCELED; the dialog and the
 * button index are ignored.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.content.DialogInterface;

class RoomCancelListener implements DialogInterface.OnClickListener {

    final RoomActivity activity;

    RoomCancelListener(final RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface arg0, final int arg1) {
        this.activity.finishWithResult(Activity.RESULT_CANCELED);
    }

}
