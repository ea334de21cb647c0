/*
 * OK-button listener for the length dialog: it reads the NumberInputView at click time and passes
 * the value to the callback, scaled by 0.3048 in US imperial mode and unchanged otherwise, so 10
 * becomes 3.048.
 */
package com.telrivia;

import android.content.DialogInterface;

import com.telrivia.core.Units;
import com.telrivia.view.NumberInputView;

class LengthConfirmListener implements DialogInterface.OnClickListener {
    private final FloatCallback callback;
    private final NumberInputView inputView;

    LengthConfirmListener(FloatCallback callback, NumberInputView inputView) {
        this.callback = callback;
        this.inputView = inputView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // imperial input is in feet, converted to meters
        if (null != callback)
            callback.accept((Units.isUsImperial() ? 0.3048f : 1) * inputView.getInput());
    }
}
