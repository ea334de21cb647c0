package com.telrivia.view;

import android.app.AlertDialog;

// Simple wrapper for AngleListener to dismiss the dialog before notifying the listener
class DismissingListener implements AngleListener {
    private final AlertDialog dialog;
    private final AngleListener listener;

    DismissingListener(AlertDialog dialog, AngleListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onAngleSelected(float angle) {
        // Dismissal happens first, so the wrapped listener can open a new dialog without the old
        // one still showing.
        dialog.dismiss();
        if (listener != null)
            listener.onAngleSelected(angle);
    }
}
