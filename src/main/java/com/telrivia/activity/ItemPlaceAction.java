package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

/**
 * Place the selected items at the drag anchor and enable undo.
 */
class ItemPlaceAction implements CompletionListener {

    final ProjectActivity activity;

    ItemPlaceAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Places the selection using the current data-to-screen transform, so the placed items
        // match what is shown on the zoom view.
        activity.items.placeSelected(activity.zoomView, activity.zoomView.getDataToScreen(), activity.projectData.dragAnchor);
        // Placing changes the project, so undo becomes available from here on.
        activity.undoItem.setVisible(true);
        activity.updateControls();
    }

}
