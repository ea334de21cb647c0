package com.telrivia.core;

import android.graphics.Bitmap;

import com.dorralio.android.ExternalDirectory;
import com.dorralio.android.StoragePicturePool;

/**
 * A picture of the plan written out to be sent by mail.
 */
public class PreviewExport extends StoragePicturePool {

	PreviewExport() {
		super(new ExternalDirectory("export"), "png");
	}

	/**
	 * Returns the file's path, or null when it cannot be written.
	 */
	public String export(Bitmap picture, String key) {
		return savePicture(picture, key);
	}
}
