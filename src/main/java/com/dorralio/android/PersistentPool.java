/*
 * Base for named stores of readable and writable streams. Subclasses supply listing, existence
 * checks, streams and paths. The shared helpers strip extensions from listings, copy one entry
 * between pools, and generate unused names by calling exists repeatedly.
 */
package com.dorralio.android;

import com.dorralio.Log2;
import com.dorralio.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class PersistentPool {

	private static final char[] INVALID_FILE_CHARS = new char[] { '<', '>', '?', '"', ':', '|', '\\', '/', '*' };

	abstract public String[] listNames();

	abstract public boolean exists(String name);

	abstract public InputStream openInput(String name);

	abstract public OutputStream openOutput(String name);

	abstract public String getPath(String name);

	/**
	 * Counts matches first so the result array has the exact size, then strips ".extension", so
	 * "a.png" with "png" becomes "a"; null input yields an empty array.
	 */
	protected static String[] filterByExtension(String[] names, String extension) {
		String filteredNames[];
		if (names != null) {
			int count = 0;
			for (String name : names) {
				if (name.endsWith("." + extension)) {
					count++;
				}
			}
			filteredNames = new String[count];
			int i = 0;
			for (String name : names) {
				if (name.endsWith("." + extension)) {
					filteredNames[i++] = name.substring(0, name.length() - extension.length() - 1);
				}
			}
		} else {
			filteredNames = new String[0];
		}
		return filteredNames;
	}

	/**
	 * If this pool gives no output stream, nothing is copied, but the input is still closed; copy
	 * and close errors are only logged.
	 */
	public void copyFrom(PersistentPool source, String name) {
		InputStream in = source.openInput(name);
		OutputStream out = this.openOutput(name);
		if (out != null) {
			try {
				StreamUtil.copy(in, out);
			} catch (IOException e) {
				Log2.logException("PersistentPool.copy", e);
			}
		}
		try {
			if (in != null) in.close();
			if (out != null) out.close();
		} catch (IOException e) {
			Log2.logException("PersistentPool.copy", e);
		}
	}

	/**
	 * Tries the pattern with 0, 1, 2 and so on, for example "pic%d" gives pic0, pic1, and returns
	 * the first name that does not exist.
	 */
	public String nextFreeName(String namePattern) {
		int i = 0;
		String name;
		do {
			name = String.format(namePattern, i);
			i++;
		} while (this.exists(name));
		return name;
	}

	/**
	 * Replaces each listed character with '_' and, if the result is taken, appends " (2)", " (3)"
	 * and so on until a free name is found.
	 */
	public String toValidFileName(String dirtyName) {
		String cleanName = dirtyName;
		for (char invalidChar : INVALID_FILE_CHARS) {
			cleanName = cleanName.replace(invalidChar, '_');
		}

		if (this.exists(cleanName)) {
			int i = 2;
			String suggestion;
			do {
				suggestion = String.format("%s (%d)", cleanName, i);
				i++;
			} while (this.exists(suggestion));
			cleanName = suggestion;
		}

		return cleanName;
	}
}
