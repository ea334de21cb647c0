package com.telrivia.core;

import com.dorralio.android.AssetPool;

import java.io.InputStream;

/**
 * The catalogue model definitions in the assets.
 */
public class ModelXmlPool extends AssetPool {

	ModelXmlPool() {
		super("models", "xml");
	}

	/**
	 * Null when there is no such model.
	 */
	public InputStream openStream(String name) {
		return openInput(name);
	}
}
