package com.telrivia.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog click action canceling project activity result and shutting down
 */
class CancelExitListener implements DialogInterface.OnClickListener {

    final ProjectActivity activity;

    CancelExitListener(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelled
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
