package com.telrivia.core;

import android.graphics.Bitmap;

/**
 * Pictures of the upgrade tour and the logo.
 */
public class ExtraImages extends AssetImages {

	ExtraImages() {
		super("extra");
	}

	/**
	 * Null when there is no such picture.
	 */
	public Bitmap getBitmap(String name) {
		return loadPicture(name);
	}
}
