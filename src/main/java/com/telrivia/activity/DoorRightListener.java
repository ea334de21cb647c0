/*
 * Right-distance button handler; DoorMode.editRightOffset either opens the length dialog or shows
 * the disallow toast.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class DoorRightListener implements CompletionListener {
    final DoorMode owner;

    DoorRightListener(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.editRightOffset();
    }
}
