/*
 * Builds the ACTION_PICK intent for ItemListActivity and seeds its SelectionState from the list's
 * statics. Fixed-item picks use no favorite category and start at defaultBin; other picks reopen
 * the last category and bin.
 */
package com.telrivia.activity;

import android.content.Intent;

import com.dorralio.android.AppResources;

public class PickItemIntent extends Intent {

	public PickItemIntent(boolean fixedItems) {
		super(AppResources.context, ItemListActivity.class);
		setAction(Intent.ACTION_PICK);
		SelectionState state = new SelectionState();
		// fixedItems sets dirty mode, which starts in the default bin with favorites hidden.
		state.dirty = fixedItems;
		if(fixedItems) {
			state.categoryIndex = -1;
			state.subcategoryIndex = ItemListActivity.defaultBin;
		} else {
			state.categoryIndex = ItemListActivity.favIndex;
			state.subcategoryIndex = ItemListActivity.binIndex;
		}
		putExtra("com.telrivia.key.DATA", state);
	}

}
