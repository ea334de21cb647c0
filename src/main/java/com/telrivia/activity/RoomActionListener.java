package com.telrivia.activity;

import com.telrivia.view.ButtonClickListener;

class RoomActionListener implements ButtonClickListener {

    final RoomActivity activity;

    RoomActionListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick() {
        // The dialog's button cancels the current page's pending action.
        this.activity.currentPage.cancelPending();
    }

}
