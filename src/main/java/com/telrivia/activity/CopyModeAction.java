/*
 * Puts the project activity into copy mode when something is selected. It shows a banner whose
 * texts depend on whether one item or a group is selected, then refreshes the controls. The copy
 * itself happens on the next touch inside the floor, handled by the renderer.
 */
package com.telrivia.activity;

import com.telrivia_lite.R;
import com.dorralio.android.view.CompletionListener;

/**
 * Switch to copy mode: the selection will be copied to the next touched
 * position.
 */
class CopyModeAction implements CompletionListener {

    final ProjectActivity activity;

    CopyModeAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        if (activity.items.getSelectedCount() > 0) {
            activity.editMode = EditMode.COPY;
            // Two or more selected items count as a group; exactly one uses the single-item texts.
            if (activity.items.getSelectedCount() >= 2)
                activity.specialDialog.show(activity.getString(R.string.order_copy_group), activity.getString(R.string.mode_copy_group));
            else
                activity.specialDialog.show(activity.getString(R.string.order_copy_item), activity.getString(R.string.mode_copy_item));
            activity.specialDialog.setButtonText(activity.getString(R.string.button_cancel));
            activity.updateControls();
        }
    }

}
