package com.telrivia.core;

import android.graphics.Bitmap;

import com.dorralio.android.InternalDirectory;
import com.dorralio.android.StoragePicturePool;

/**
 * Preview pictures of the favourites, beside them and under the same names.
 */
public class FavoritePreviewStore extends StoragePicturePool {

	FavoritePreviewStore() {
		super(new InternalDirectory("favorites"), "png");
	}

	public Bitmap loadPreview(String name) {
		return loadPicture(name);
	}

	public void save(Bitmap preview, String name) {
		savePicture(preview, name);
	}

	public void remove(String name) {
		delete(name);
	}

	public String[] getNames() {
		return listNames();
	}
}
