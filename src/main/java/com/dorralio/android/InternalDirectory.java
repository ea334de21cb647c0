package com.dorralio.android;

import java.io.File;

public class InternalDirectory implements DirectoryProvider {

	private File directory;

	public InternalDirectory(String subdirectory) {
		directory = AppResources.context.getDir(subdirectory, 0);
	}

	@Override
	public File getDirectory() {
		return directory;
	}
}
