package com.telrivia.activity;

import android.content.Intent;

import com.telrivia.CatalogItem;
import com.dorralio.android.AppResources;

public class CreateItemIntent extends Intent {

	/**
	 * For a new item, both axes start unlocked, unlike EditItemIntent, where they start locked
	 * because the sizes are known.
	 */
	public CreateItemIntent(String model) {
		// New item: fills the data from the catalog defaults of the model.
		super(AppResources.context, ItemActivity.class);
		setAction(Intent.ACTION_EDIT);
		ItemState itemData = new ItemState();
		// The model name must be known to the catalog, since the returned entry is used straight
		// away.
		CatalogItem item = CatalogItem.getModel(model);
		item.exportTo(itemData.model);
		// newItem marks a new item: the title changes and reloadItem reverts colors.
		itemData.newItem = true;
		itemData.axisLocked[0] = false;
		itemData.axisLocked[1] = false;
		putExtra("com.telrivia.key.DATA", itemData);
	}

}
