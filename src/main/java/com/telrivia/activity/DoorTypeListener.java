/*
 * Door-type button handler that opens the type picker through DoorMode.editType when a door is
 * selected.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class DoorTypeListener implements CompletionListener {
    final DoorMode owner;

    DoorTypeListener(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.editType();
    }
}
