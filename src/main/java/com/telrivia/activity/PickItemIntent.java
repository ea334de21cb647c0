package com.telrivia.activity;

import android.content.Intent;

import com.dorralio.android.AppResources;

public class PickItemIntent extends Intent {

	public PickItemIntent(boolean fav) {
		super(AppResources.context, ItemListActivity.class);
		setAction(Intent.ACTION_PICK);
		SelectionState itemList = new SelectionState();
		// fav sets dirty mode, which starts in the default bin with favorites hidden.
		itemList.dirty = fav;
		if(fav) {
			// -1 selects the catalog bins rather than a favorite category.
			itemList.categoryIndex = -1;
			itemList.subcategoryIndex = ItemListActivity.defaultBin;
		} else {
			itemList.categoryIndex = ItemListActivity.favIndex;
			itemList.subcategoryIndex = ItemListActivity.binIndex;
		}
		putExtra("com.telrivia.key.DATA", itemList);
	}

}
