/*
 * Abstraction that hands out the directory a storage-backed pool works in.
 */
package com.dorralio.android;

import java.io.File;

public interface DirectoryProvider {

	File getDirectory();
}
