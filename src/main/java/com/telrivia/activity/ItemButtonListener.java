/*
 * Button handler that forwards a completed press to ItemActivity.selectEditTarget with the fixed
 * target 3.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class ItemButtonListener implements CompletionListener {
    final ItemActivity activity;

    ItemButtonListener(ItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.selectEditTarget(3);
    }
}
