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
        // Every view update opens the panel; passing true shows it rather than hiding it.
        activity.togglePanel(true);
    }

}
