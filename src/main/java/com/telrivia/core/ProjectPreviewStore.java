package com.telrivia.core;

import android.graphics.Bitmap;

import com.dorralio.android.InternalDirectory;
import com.dorralio.android.PersistentPool;
import com.dorralio.android.StoragePicturePool;

/**
 * Preview pictures of the projects, under the project keys.
 */
public class ProjectPreviewStore extends StoragePicturePool {

	ProjectPreviewStore() {
		super(new InternalDirectory("previews"), "png");
	}

	/**
	 * Null when there is no preview.
	 */
	public Bitmap load(String key) {
		return loadPicture(key);
	}

	public void save(Bitmap preview, String key) {
		savePicture(preview, key);
	}

	public void copyAsset(PersistentPool asset, String key) {
		copyFrom(asset, key);
	}
}
