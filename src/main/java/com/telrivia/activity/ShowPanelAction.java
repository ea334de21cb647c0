package com.telrivia.activity;

import com.telrivia.view.ButtonClickListener;

/**
 * Button click listener for showing panel
 */
class ShowPanelAction implements ButtonClickListener {

    final ProjectActivity activity;

    ShowPanelAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick() {
        // The panel button ends the pending mode; false keeps a staged grouping.
        activity.cancelPendingMode(false);
    }

}
