package com.dorralio.android;

import com.dorralio.Log2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to assets in a directory.
 * 
 */
public class AssetPool extends PersistentPool {

	/** The subdirectory inside the assets that models this pool. */
	protected String	directory;
	/** The file extension of the assets in this pool without dot. */
	protected String	extension;

	/**
	 * Constructs an accessor for assets in a asset subdirectory.
	 * 
	 * @param directory
	 *            The asset subdirectory
	 * @param extension
	 *            The file extension of these assets without dot. 
	 */
	public AssetPool(String directory, String extension) {
		this.directory = directory;
		this.extension = extension;
	}

	/**
	 * Gets the list of names of the assets in the pool.
	 * 
	 * @return The list of names of the assets in the pool
	 */
	@Override
	public String[] listNames() {
		// Names come back without the extension; a null listing gives an empty array.
		return AssetPool.filterByExtension(AppResources.listAssets(directory), extension);
	}

	@Override
	public boolean exists(String name) {
		// Because this always returns false, nextFreeName on this pool always yields the pattern
		// with 0 and toValidFileName never adds a numbered suffix.
		Log2.error("AssetPool.exists() is not implemented.");
		return false;
	}

	@Override
	public String getPath(String name) {
		Log2.error("Assets don't have path!");
		return null;
	}

	/**
	 * Opens an asset file for reading.
	 * 
	 * @param name
	 *            The name of the asset without any extension
	 * @return A stream to read the asset file without any extension.
	 */
	@Override
	public InputStream openInput(String name) {
		// Names are given without extension, so "x" in directory "d" with extension "png" opens
		// "d/x.png".
		return AppResources.openAsset(directory + File.separator + name + "." + extension);
	}

	/**
	 * Assets are read-only. This always returns null. use {@link AssetPool#openInput(String)} instead.
	 * 
	 * @param name
	 *            The name of the picture without any extension
	 * @return null
	 */
	@Override
	public OutputStream openOutput(String name) {
		Log2.error("Assets are read-only!");
		return null;
	}
}
