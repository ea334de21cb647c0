/*
 * Dialog click handler that asks the room activity to send feedback mail, passing whether each of
 * its two check boxes is ticked.
 */
package com.telrivia.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RoomFeedbackListener implements DialogInterface.OnClickListener {

    final RoomActivity activity;
    private final CheckBox attachRoomBox;
    private final CheckBox attachLogBox;

    RoomFeedbackListener(RoomActivity activity, CheckBox attachRoomBox, CheckBox attachLogBox) {
        this.activity = activity;
        this.attachRoomBox = attachRoomBox;
        this.attachLogBox = attachLogBox;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Both boxes are read at click time, so ticks changed while the dialog is open still
        // count.
        this.activity.sendFeedbackEmail(attachRoomBox.isChecked(), attachLogBox.isChecked());
    }

}
