package com.telrivia.core;

import com.dorralio.android.ExternalDirectory;
import com.telrivia.floorplan.Wall;

/**
 * A room written out to be attached to feedback mail.
 */
public class RoomExport extends XmlStore<Wall> {

	RoomExport() {
		// External "export" directory, shared with the project exports, the log and the preview
		// pictures.
		super(new ExternalDirectory("export"), "Room");
	}

	/**
	 * Returns the file's path, or null when it cannot be written.
	 */
	public String exportRoom(Wall room, String key) {
		return write(room, key);
	}
}
