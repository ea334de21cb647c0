/*
 * Finishes the upgrade tour activity with result code -1, where the first-step listener uses 0.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class TourPrevListener implements CompletionListener {
    final UpgradeTourActivity activity;

    TourPrevListener(UpgradeTourActivity upgradeTourActivity) {
        this.activity = upgradeTourActivity;
    }

    @Override
    public void onComplete() {
        this.activity.finishWithResult(-1);
    }
}
