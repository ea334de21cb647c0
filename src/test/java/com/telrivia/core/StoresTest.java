/*
 * Round-trips rooms and projects through RoomStore and ProjectStore under Robolectric and checks
 * that each saved field comes back, including door gaps, furniture colours and placement. The
 * RoomStore is built on the ProjectStore, which lets it count the projects that name a room.
 * Archiving is checked to hide a room from the list while it still loads and keeps its name taken.
 */
package com.telrivia.core;

import com.dorralio.android.AppResources;
import com.dorralio.geometry.Point;
import com.telrivia.floorplan.Anchor;
import com.telrivia.floorplan.Furniture;
import com.telrivia.floorplan.Opening;
import com.telrivia.floorplan.Room;
import com.telrivia.floorplan.Wall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	private ProjectStore projects;
	private RoomStore rooms;

	@Before
	public void setUp() {
		// The stores reach storage through this static context, so it is set before either is
		// built.
		AppResources.context = RuntimeEnvironment.getApplication();
		projects = new ProjectStore("projects");
		rooms = new RoomStore(projects);
	}

	@Test
	public void roomSavedAndOpenedAgainAsItWas() {
		Wall room = new Wall("Kitchen");
		room.floor.complete = true;
		room.floor.pattern = "tiles";
		room.insertDoor(new Point(3.0f, 4.0f), 0.85f, 0.1f, true);
		room.insertDoor(new Point(5.0f, 3.0f), 1.2f, 0.1f, true);
		// The id is the name passed through the store's file-name conversion, and the same id is
		// used to load.
		String id = rooms.toValidFileName(room.name);
		rooms.save(room, id);

		Wall loaded = rooms.load(id);
		assertEquals("Kitchen", loaded.name);
		assertEquals(room.floor, loaded.floor);
		assertEquals("tiles", loaded.floor.pattern);
		assertEquals(room.floor.color, loaded.floor.color);
		assertTrue(loaded.floor.complete);
		assertEquals(2, loaded.doors.size());
		for (int i = 0; i < 2; i++) {
			Opening door = room.doors.get(i), other = loaded.doors.get(i);
			assertEquals(door.style, other.style);
			assertEquals(door.width, other.width, 0);
			assertEquals(door.anchor, other.anchor);
			assertEquals(door.side, other.side);
			// Gaps come from leftGapOf and rightGapOf on each wall's own doors, so they are
			// compared as floats within 1e-5.
			assertEquals(room.leftGapOf(door), loaded.leftGapOf(other), 1e-5f);
			assertEquals(room.rightGapOf(door), loaded.rightGapOf(other), 1e-5f);
		}
		// The first door, at (3, 4), is expected to be anchored USER_LEFT and the second, at (5,
		// 3), USER_RIGHT.
		assertEquals(Anchor.USER_LEFT, loaded.doors.get(0).anchor);
		assertEquals(Anchor.USER_RIGHT, loaded.doors.get(1).anchor);
	}

	@Test
	public void projectSavedAndOpenedAgainAsItWas() {
		Room project = new Room();
		project.name = "Living";
		project.room = "Kitchen";
		Furniture table = new Furniture();
		table.model = "abha.square";
		table.dimensions.size[0] = 0.8f;
		table.dimensions.size[1] = 1.6f;
		// Negative scale and the high flag are off-default values, so their coming back shows they
		// were stored.
		table.dimensions.scale = -1;
		table.dimensions.high = true;
		table.colors.alpha[0] = 0x80;
		table.colors.rgb[0] = 0xFFC08040;
		table.colors.alpha[1] = 0x20;
		table.colors.rgb[1] = 0xFF102030;
		table.placement.set(1.25f, 2.5f);
		table.placement.rotation = (float) Math.PI / 2;
		table.group = 3;
		project.items.add(table);
		String key = projects.toValidFileName(project.name);
		projects.save(project, key);

		Room loaded = projects.load(key);
		assertEquals("Living", loaded.name);
		assertEquals("Kitchen", loaded.room);
		assertEquals(1, loaded.items.size());
		Furniture item = loaded.items.get(0);
		assertEquals(table.model, item.model);
		assertArrayEquals(table.dimensions.size, item.dimensions.size, 0);
		assertEquals(-1, item.dimensions.scale, 0);
		assertTrue(item.dimensions.high);
		assertEquals(table.colors, item.colors);
		assertEquals(table.placement, item.placement);
		assertEquals(table.placement.rotation, item.placement.rotation, 1e-6f);
		assertEquals(3, item.group);
		// The project's room field names Kitchen, so counting projects for that room finds this
		// one.
		assertEquals(1, rooms.countProjects("Kitchen"));
		// A key that was never saved loads as null rather than throwing.
		assertNull(projects.load("missing"));
	}

	/**
	 * A room that projects were started from leaves the list but still opens for them, and its
	 * name is not given to a new room.
	 */
	@Test
	public void archivedRoomStillLoads() {
		rooms.save(new Wall("Hall"), "Hall");
		rooms.archive("Hall");

		assertFalse(Arrays.asList(rooms.listNames()).contains("Hall"));
		assertTrue(rooms.exists("Hall"));
		assertEquals("Hall", rooms.load("Hall").name);
		// The archived name stays taken, so the file-name conversion hands out a different one.
		assertNotEquals("Hall", rooms.toValidFileName("Hall"));
	}
}
