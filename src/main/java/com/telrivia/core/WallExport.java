package com.telrivia.core;

import com.dorralio.android.ExternalDirectory;
import com.telrivia.floorplan.Wall;

/**
 * The room of a project written out to be attached to feedback mail.
 */
public class WallExport extends XmlStore<Wall> {

	WallExport() {
		super(new ExternalDirectory("export"), "Room");
	}

	/**
	 * Returns the file's path, or null when it cannot be written.
	 */
	public String exportWalls(Wall room, String key) {
		return write(room, key);
	}
}
