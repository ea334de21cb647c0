/*
 * Completion callback for ProjectActivity. If CatalogItem.canAllocate(1) allows one more item, it
 * enters add mode, shows the add-item prompt with a cancel button and refreshes the controls;
 * otherwise it shows an out-of-memory message.
 */
package com.telrivia.activity;

import com.telrivia.CatalogItem;
import com.telrivia.Dialogs;
import com.telrivia_lite.R;
import com.dorralio.android.view.CompletionListener;

class ProjectAddItemListener implements CompletionListener {
	final ProjectActivity activity;
	
	ProjectAddItemListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		if (CatalogItem.canAllocate(1)) {
			activity.editMode = EditMode.ADD;
			activity.specialDialog.show(activity.getString(R.string.order_add_item), activity.getString(R.string.mode_add_item));
			activity.specialDialog.setButtonText(activity.getString(R.string.button_cancel));
			activity.updateControls();
		} else {
			Dialogs.showMessage(activity, R.string.error_add_item_memory);
		}
	}
}
