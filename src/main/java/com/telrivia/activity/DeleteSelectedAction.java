package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

/**
 * Delete the selected items together with their group and enable undo.
 */
class DeleteSelectedAction implements CompletionListener {

    final ProjectActivity activity;

    DeleteSelectedAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Removes the selection using the current data-to-screen transform, so the area redrawn
        // matches what is shown on the zoom view.
        activity.items.removeSelected(activity.zoomView, activity.zoomView.getDataToScreen(), activity.projectData.pendingActions);
        // Deleting changes the project, so undo becomes available from here on.
        activity.undoItem.setVisible(true);
        activity.updateControls();
    }

}
