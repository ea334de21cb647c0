package com.dorralio.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorralio.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to pictures in a directory on external storage or internal memory.
 * 
 */
public class StoragePicturePool extends StoragePool {

	private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Creates a picture pool for the given directory.
	 * 
	 * @param dirProvider The directory that stores the pictures
	 * @param extension The file extension of the pictures without dot.
	 */
	public StoragePicturePool(DirectoryProvider dirProvider, String extension) {
		super(dirProvider, extension);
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
				Log2.logException("StoragePicturePool.load - Error while closing stream for picture " + name, e);
				// A failed close discards the decoded bitmap, so the caller gets null.
				pic = null;
			}
		}

		return pic;
	}

	/**
	 * Saves a pictures from a android in-memory {@link Bitmap} to external storage or internal memory and adds it to this pool. 
	 * 
	 * @param picture The picture to save
	 * @param name The name of the picture in this pool.
	 * @return The file path of the saved picture or null when no new picture was added to this pool.
	 */
	public String savePicture(Bitmap picture, String name) {
		// A null stream, e.g. from an unwritable directory, makes this return null without
		// touching the picture.
		OutputStream out = this.openOutput(name);
		if (out != null) {
			boolean saved = picture.compress(Bitmap.CompressFormat.PNG,  /* ignored for lossless PNG */0, out);
			try {
				out.close();
				// The path is returned only when compression succeeded and the stream closed
				// without error; otherwise the result is null.
				if (saved) {
					return this.getPath(name);
				}
			} catch (IOException e) {
				Log2.logException("StoragePicturePool.save - Error while closing stream for picture " + name, e);
			}
		}

		return null;
	}
}
