/*
 * Resolves, once at construction, a private internal app directory named by the subdirectory,
 * which getDir creates if needed.
 */
package com.dorralio.android;

import android.content.Context;

import java.io.File;

public class InternalDirectory implements DirectoryProvider {

	private File directory;

	public InternalDirectory(String subdirectory) {
		directory = AppResources.context.getDir(subdirectory, Context.MODE_PRIVATE);
	}

	@Override
	public File getDirectory() {
		return directory;
	}
}
