package com.telrivia.activity;

import com.telrivia.view.OnUpdateListener;

class RoomActionListener implements OnUpdateListener {

    final RoomActivity activity;

    RoomActionListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        // Refreshes the current page after any update.
        this.activity.currentPage.refreshView();
    }

}
