/*
 * Width button handler; DoorMode.editWidth opens the length dialog only when a door is selected.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class DoorWidthListener implements CompletionListener {
    final DoorMode owner;

    DoorWidthListener(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.editWidth();
    }
}
