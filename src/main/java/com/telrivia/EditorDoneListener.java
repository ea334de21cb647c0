/*
 * Submits the text dialog from the keyboard: on an editor action it dismisses the dialog, then
 * passes the field's text to the callback if one is set.
 */
package com.telrivia;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
    private final AlertDialog dialog;
    private final StringCallback callback;
    private final EditText input;

    EditorDoneListener(AlertDialog dialog, StringCallback callback, EditText input) {
        this.dialog = dialog;
        this.callback = callback;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        dialog.dismiss();
        if (null != callback)
            callback.accept(input.getText().toString());
        // Neither actionId nor the event is checked, so any editor action submits; returning true
        // marks the action as consumed.
        return true;
    }
}
