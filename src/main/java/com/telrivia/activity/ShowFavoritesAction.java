/*
 * Runs when a press on a button is released and reads the selection count from the activity's item
 * list at that moment.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

/**
 * Open the favorites dialog while a selection is active.
 */
class ShowFavoritesAction implements CompletionListener {

    final ProjectActivity activity;

    ShowFavoritesAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // With nothing selected, the release does nothing.
        if (activity.items.getSelectedCount() > 0) {
            activity.showFavoritesDialog();
        }
    }

}
