/*
 * Finishes the upgrade tour activity with result code 0, where the previous-step listener uses -1.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class TourFirstListener implements CompletionListener {
    final UpgradeTourActivity activity;

    TourFirstListener(UpgradeTourActivity upgradeTourActivity) {
        this.activity = upgradeTourActivity;
    }

    @Override
    public void onComplete() {
        this.activity.finishWithResult(0);
    }
}
