package com.telrivia.core;

import android.graphics.Bitmap;

import com.dorralio.android.InternalDirectory;
import com.dorralio.android.StoragePicturePool;

/**
 * Catalogue thumbnails, named "<model>.<order>", rendered from the models or copied from the
 * ready-made previews.
 */
public class ModelPreviewStore extends StoragePicturePool {

	ModelPreviewStore() {
		super(new InternalDirectory("thumbs"), "png");
	}

	public void store(Bitmap preview, String name) {
		savePicture(preview, name);
	}

	public Bitmap loadPreview(String name) {
		return loadPicture(name);
	}
}
