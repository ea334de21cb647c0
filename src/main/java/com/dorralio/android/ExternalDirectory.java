/*
 * Resolves an app-specific directory on external storage once, at construction, and falls back to
 * a private internal directory of the same name when the external one is unavailable.
 */
package com.dorralio.android;

import android.content.Context;

import com.dorralio.Log2;

import java.io.File;

public class ExternalDirectory implements DirectoryProvider {

	private File directory;

	public ExternalDirectory(String subdirectory) {
		directory = AppResources.context.getExternalFilesDir(subdirectory);
		if (directory == null) {
			Log2.warn("External storage not available, using internal.");
			directory = AppResources.context.getDir(subdirectory, Context.MODE_PRIVATE);
		}
	}

	@Override
	public File getDirectory() {
		return directory;
	}
}
