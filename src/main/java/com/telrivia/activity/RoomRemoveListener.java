package com.telrivia.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.telrivia.core.ResourceCatalog;

class RoomRemoveListener implements DialogInterface.OnClickListener {

    final RoomActivity activity;

    RoomRemoveListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // This applies only to rooms not created in this session. A room that projects use is
        // archived and the result is 1; otherwise it is deleted. A newly created room just
        // cancels.
        if (!this.activity.data.dirty) {
            if (this.activity.data.projectCount > 0) {
                ResourceCatalog.roomStore.archive(this.activity.data.name);
                this.activity.finishWithResult(1);
            } else {
                ResourceCatalog.roomStore.delete(this.activity.data.name);
                this.activity.finishWithResult(Activity.RESULT_OK);
            }
        } else {
            this.activity.finishWithResult(Activity.RESULT_CANCELED);
        }
    }

}
