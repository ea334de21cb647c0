/*
 * With a selection present, this starts a drag state on the item list and switches to group mode.
 * In that mode the renderer's touches toggle items in or out. It also shows the group banner with
 * a Done button.
 */
package com.telrivia.activity;

import com.telrivia_lite.R;
import com.dorralio.android.view.CompletionListener;

/**
 * Enter group-selection mode: items are toggled into a group by tapping them.
 */
class GroupSelectedAction implements CompletionListener {

    final ProjectActivity activity;

    GroupSelectedAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Without a selection nothing changes, so group mode always starts with at least one
        // selected item.
        if (activity.items.getSelectedCount() > 0) {
            activity.items.beginDrag(activity.zoomView, activity.zoomView.getDataToScreen());
            activity.editMode = EditMode.GROUP;
            activity.specialDialog.show(activity.getString(R.string.order_group), activity.getString(R.string.mode_group));
            activity.specialDialog.setButtonText(activity.getString(R.string.button_done));
            activity.updateControls();
        }
    }

}
