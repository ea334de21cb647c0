package com.telrivia.core;

import com.dorralio.android.InternalDirectory;
import com.telrivia.floorplan.Room;

/**
 * Projects (the items placed in a room), keyed by a name made from the project's name; also
 * the fixed items of each room, keyed by the room's key.
 */
public class ProjectStore extends XmlStore<Room> {

	/**
	 * One instance per directory: "projects" for projects, and "fixed" for the fixed items of
	 * rooms.
	 */
	ProjectStore(String directory) {
		super(new InternalDirectory(directory), "Project");
	}

	/**
	 * Null when the project does not exist.
	 */
	public Room load(String key) {
		// The fresh Room is the object the read fills.
		return read(this, key, new Room());
	}

	public void save(Room project, String key) {
		write(project, key);
	}
}
