/*
 * Dialog OK-button listener that reads the NumberInputView at click time, scales the number by the
 * degree-to-radian factor (90 gives about 1.5708) and passes it to the FloatCallback. A null
 * callback makes the click do nothing.
 */
package com.telrivia;

import android.content.DialogInterface;

import com.telrivia.view.NumberInputView;

class AngleConfirmListener implements DialogInterface.OnClickListener {
    private final FloatCallback callback;
    private final NumberInputView inputView;

    AngleConfirmListener(FloatCallback callback, NumberInputView inputView) {
        this.callback = callback;
        this.inputView = inputView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // degrees to radians
        if (null != callback)
            callback.accept(inputView.getInput() * 0.017453292f);
    }
}
