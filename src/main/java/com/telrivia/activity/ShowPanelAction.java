package com.telrivia.activity;

import com.telrivia.view.OnUpdateListener;

/**
 * View update listener for showing panel
 */
class ShowPanelAction implements OnUpdateListener {

    final ProjectActivity activity;

    ShowPanelAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        // The panel button ends the pending mode; false keeps a staged grouping.
        activity.cancelPendingMode(false);
    }

}
