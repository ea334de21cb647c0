/*
 * Advances the tour by incrementing the saved step, then asks the activity to show the step for
 * the new value.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class TourNextListener implements CompletionListener {
    final UpgradeTourActivity activity;

    TourNextListener(UpgradeTourActivity upgradeTourActivity) {
        this.activity = upgradeTourActivity;
    }

    @Override
    public void onComplete() {
        this.activity.data.step++;
        this.activity.showCurrentStep();
    }
}
