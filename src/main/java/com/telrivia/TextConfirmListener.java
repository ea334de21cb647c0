/*
 * OK-button listener for the text dialog: it reads the EditText at click time and passes its text
 * to the callback, doing nothing when the callback is null. EditorDoneListener is the keyboard
 * path to the same result.
 */
package com.telrivia;

import android.content.DialogInterface;
import android.widget.EditText;

class TextConfirmListener implements DialogInterface.OnClickListener {
    private final StringCallback callback;
    private final EditText input;

    TextConfirmListener(StringCallback callback, EditText input) {
        this.callback = callback;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null != callback)
            callback.accept(input.getText().toString());
    }
}
