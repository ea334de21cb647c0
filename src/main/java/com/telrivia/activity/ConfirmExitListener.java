package com.telrivia.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog click action confirming project activity result and shutting down
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {

    final ProjectActivity activity;

    ConfirmExitListener(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Save on exit
        activity.saveProject();
        // The project is saved before RESULT_OK is set, so the caller sees a finished save when it
        // gets the result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
