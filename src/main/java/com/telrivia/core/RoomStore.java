package com.telrivia.core;

import com.dorralio.android.InternalDirectory;
import com.dorralio.android.StoragePool;
import com.telrivia.floorplan.Wall;

/**
 * The rooms, keyed by a name made from the room's name. A room that projects were started from
 * is archived instead of deleted: it leaves the list but still loads for those projects.
 */
public class RoomStore extends XmlStore<Wall> {
	private final StoragePool archived = new StoragePool(new InternalDirectory("rooms_archive"), "xml");
	private final ProjectStore projects;

	RoomStore(ProjectStore projects) {
		super(new InternalDirectory("rooms"), "Room");
		this.projects = projects;
	}

	/**
	 * Null when the room does not exist.
	 */
	public Wall load(String id) {
		// A live room takes precedence over an archived copy with the same id.
		Wall room = read(super.exists(id) ? this : archived, id, new Wall());
		if (room != null) {
			room.ensureFloor();
			// the file holds only the anchored gap of each door
			room.updateOffsets();
		}
		return room;
	}

	public void save(Wall room, String id) {
		write(room, id);
	}

	/**
	 * Archived rooms count too, so that new keys never hide them.
	 */
	@Override
	public boolean exists(String id) {
		return super.exists(id) || archived.exists(id);
	}

	/**
	 * The number of projects started from the room.
	 */
	public int countProjects(String id) {
		int count = 0;
		// Loads every project to read its room key, so the cost grows with the number of projects.
		for (String key : projects.listNames()) {
			// The room key of a project may be null; the equals call does not throw on it.
			if (id.equals(projects.load(key).room))
				count++;
		}
		return count;
	}

	public void archive(String id) {
		// Copied before deleting, so the room is never absent from both places.
		archived.copyFrom(this, id);
		delete(id);
	}
}
