package com.telrivia.core;

import com.dorralio.android.ExternalDirectory;
import com.dorralio.android.StoragePool;

import java.io.OutputStream;

/**
 * The debug log written out to be attached to feedback mail.
 */
public class LogFile extends StoragePool {

	LogFile() {
		super(new ExternalDirectory("export"), "txt");
	}

	/**
	 * Null when the file cannot be written.
	 */
	public OutputStream openStream(String name) {
		return openOutput(name);
	}

	public String pathOf(String name) {
		return getPath(name);
	}
}
