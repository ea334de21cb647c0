package com.telrivia.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RoomOptionsListener implements DialogInterface.OnClickListener {

    final RoomActivity activity;
    private final CheckBox firstBox;
    private final CheckBox secondBox;

    RoomOptionsListener(RoomActivity activity, CheckBox firstBox, CheckBox secondBox) {
        this.activity = activity;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The two check box states are passed to sendFeedbackEmail in their constructor order.
        this.activity.sendFeedbackEmail(firstBox.isChecked(), secondBox.isChecked());
    }

}
