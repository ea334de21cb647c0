/*
 * Add-door button handler that arms DoorMode's adding state, so the next tap places a door, and
 * then updates the buttons.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class DoorAddListener implements CompletionListener {
    final DoorMode owner;

    DoorAddListener(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.addingDoor = true;
        owner.updateButtons();
    }
}
