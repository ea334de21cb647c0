package com.telrivia.core;

import android.graphics.Bitmap;

import com.dorralio.android.AssetPicturePool;

/**
 * PNG pictures in an asset directory.
 */
public class AssetImages extends AssetPicturePool {

	AssetImages(String directory) {
		super(directory, "png");
	}

	/**
	 * Null when there is no such picture.
	 */
	public Bitmap load(String name) {
		return loadPicture(name);
	}
}
