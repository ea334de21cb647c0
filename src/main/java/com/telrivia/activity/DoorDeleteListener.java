/*
 * Delete-button handler that removes the selected door through DoorMode.deleteSelected, which does
 * nothing when no door is selected.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class DoorDeleteListener implements CompletionListener {
    final DoorMode owner;

    DoorDeleteListener(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.deleteSelected();
    }
}
