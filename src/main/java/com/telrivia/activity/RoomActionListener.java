package com.telrivia.activity;

import com.telrivia.view.OnUpdateListener;

class RoomActionListener implements OnUpdateListener {

    final RoomActivity activity;

    RoomActionListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        // The dialog's button cancels the current page's pending action.
        this.activity.currentPage.cancelPending();
    }

}
