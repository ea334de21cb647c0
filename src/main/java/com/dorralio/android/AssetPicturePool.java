package com.dorralio.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorralio.Log2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides access to pictures in a asset directory.
 * 
 */
public class AssetPicturePool extends AssetPool {

	private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Creates a asset directory picture pool.
	 * 
	 * @param directory
	 *            The assets directory that stores the pictures
	 * @param extension
	 *            The file extension of the pictures without dot.
	 */
	public AssetPicturePool(String directory, String extension) {
		super(directory, extension);
		// Decode at the stored pixel size, without scaling to the screen density.
		decodeOptions.inScaled = false;
	}

	/**
	 * Loads a pictures from the pool into an android in-memory {@link Bitmap}. 
	 * 
	 * @param name
	 *            The name of the picture in the pool.
	 * @return An android in-memory {@link Bitmap}.
	 */
	public Bitmap loadPicture(String name) {
		Bitmap pic = null;
		InputStream in = this.openInput(name);
		if (in != null) {
			pic = BitmapFactory.decodeStream(in, null, decodeOptions);
			try {
				in.close();
			} catch (IOException e) {
				Log2.logException("AssetPicturePool.load - Error while closing stream for picture " + name, e);
				// A failed close discards the decoded bitmap, so the caller gets null just as for
				// a missing picture.
				pic = null;
			}
		}

		return pic;
	}
}
