package com.telrivia.core;

import com.dorralio.Element;
import com.dorralio.XmlCodec;
import com.dorralio.XmlWritable;
import com.dorralio.android.DirectoryProvider;
import com.dorralio.android.PersistentPool;
import com.dorralio.android.StoragePool;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * XML files in one directory, "<key>.xml", each holding one element under rootTag.
 */
abstract class XmlStore<T extends Element & XmlWritable> extends StoragePool {
	private final String rootTag;

	/**
	 * Files get the extension "xml" from the pool, so key "a" is stored as "a.xml".
	 */
	XmlStore(DirectoryProvider directory, String rootTag) {
		super(directory, "xml");
		this.rootTag = rootTag;
	}

	/**
	 * Fills item from the file key of pool; null when there is no such file.
	 */
	final T read(PersistentPool pool, String key, T item) {
		// With no such file, item is left untouched and null is returned, so callers can tell a
		// fresh item from a loaded one.
		InputStream in = pool.openInput(key);
		if (in == null)
			return null;
		XmlCodec.decode(rootTag, item, in);
		return item;
	}

	/**
	 * Returns the path of the written file, or null when it cannot be written.
	 */
	final String write(T item, String key) {
		OutputStream out = openOutput(key);
		if (out == null)
			return null;
		// The path is returned only after the item has been encoded into the stream.
		XmlCodec.encode(rootTag, item, out);
		return getPath(key);
	}
}
