package com.telrivia.core;

import com.dorralio.android.ExternalDirectory;
import com.telrivia.floorplan.Room;

/**
 * A project written out to be attached to feedback mail.
 */
public class ProjectExport extends XmlStore<Room> {

	ProjectExport() {
		// External "export" directory, shared with the room exports, the log and the preview
		// pictures.
		super(new ExternalDirectory("export"), "Project");
	}

	/**
	 * Returns the file's path, or null when it cannot be written.
	 */
	public String exportProject(Room project, String key) {
		return write(project, key);
	}
}
