/*
 * Rotates the selection from a dragged value. Touch start records the group's undo actions and
 * begins the renderer's overlay drag, each value change rotates, and touch end stops the drag.
 */
package com.telrivia.activity;

import com.dorralio.android.view.ValueListener;

/**
 * Listener for rotational dragging in the workbench project view.
 */
class DragListener implements ValueListener {

    final ProjectActivity activity;

    DragListener(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchStart() {
        activity.items.collectGroupActions(activity.projectData.pendingActions);
        activity.undoItem.setVisible(true);
        activity.renderer.beginDrag();
    }

    @Override
    public void onValueChanged(float v) {
        // The value is scaled by 2π, so 0.25 gives about 1.571, a quarter turn in radians.
        activity.items.dragSelected(v * (float) (2 * Math.PI), activity.zoomView, activity.zoomView.getDataToScreen());
    }

    @Override
    public void onTouchEnd() {
        activity.renderer.endDrag();
    }

}
