/*
 * Left-distance button handler; DoorMode.editLeftOffset decides whether to open the length dialog
 * or show the disallow toast.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class DoorLeftListener implements CompletionListener {
    final DoorMode owner;

    DoorLeftListener(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.editLeftOffset();
    }
}
