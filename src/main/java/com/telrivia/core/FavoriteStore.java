package com.telrivia.core;

import com.dorralio.android.InternalDirectory;
import com.telrivia.floorplan.ItemList;

/**
 * Favourite items and groups, named by slot letter and number ("a0", "b3", ...).
 */
public class FavoriteStore extends XmlStore<ItemList> {

	FavoriteStore() {
		// The "favorites" directory also holds the favourite previews of
		// ResourceCatalog.favoritePreview.
		super(new InternalDirectory("favorites"), "ItemList");
	}

	public ItemList loadItem(String name) {
		return read(this, name, new ItemList());
	}

	public void save(ItemList list, String name) {
		write(list, name);
	}

}
