package com.dorralio.android;

import com.dorralio.Log2;

import java.io.File;

public class ExternalDirectory implements DirectoryProvider {

	private File directory;

	public ExternalDirectory(String subdirectory) {
		directory = AppResources.context.getExternalFilesDir(subdirectory);
		if (directory == null) {
			Log2.warn("External storage not available, using internal.");
			directory = AppResources.context.getDir(subdirectory, 0);
		}
	}

	@Override
	public File getDirectory() {
		return directory;
	}
}
