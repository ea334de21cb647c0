/*
 * Builds an edit intent for ItemActivity that carries an ItemState copied from an existing
 * Furniture, with both size axes locked so their values are shown.
 */
package com.telrivia.activity;

import android.content.Intent;

import com.telrivia.floorplan.Furniture;
import com.dorralio.android.AppResources;

public class EditItemIntent extends Intent {

	public EditItemIntent(Furniture furniture) {
		super(AppResources.context, ItemActivity.class);
		setAction(Intent.ACTION_EDIT);
		ItemState itemData = new ItemState();
		itemData.model.copyFrom(furniture);
		itemData.axisLocked[0] = true;
		itemData.axisLocked[1] = true;
		putExtra("com.telrivia.key.DATA", itemData);
	}

}
