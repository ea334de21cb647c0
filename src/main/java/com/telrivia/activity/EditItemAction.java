/*
 * Opens the item editor with request code 1 for the selected item, but only when something is
 * selected.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

/**
 * Launch the full item-details editor for the selected item.
 */
class EditItemAction implements CompletionListener {

    final ProjectActivity activity;

    EditItemAction(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        if (activity.items.getSelectedCount() > 0) {
            // The selected index must match positions in projectData.room.items, because it looks
            // up the stored item there.
            activity.startActivityForResult(new EditItemIntent(activity.projectData.room.items.get(activity.items.getSelectedIndex())), 1);
            activity.dimTransition();
        }
    }

}
