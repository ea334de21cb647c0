/*
 * Small geometry checks, each building its input inline and comparing it with a result worked out
 * by hand.
 */
package com.dorralio.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Bounding boxes, point distances and point-in-polygon tests. */
public class GeometryTest {

	@Test
	public void boxKeepsIncludedBoundsWhenAPointFollows() {
		BoundingBox box = new BoundingBox();
		box.includeBounds(new BoundingBox2(0, 0, 10, 10));
		// Point (20, 5) widens only maxX; its y of 5 already lies within the box's 0 to 10.
		box.include(20, 5);
		assertEquals(0f, box.minX, 0f);
		assertEquals(0f, box.minY, 0f);
		assertEquals(20f, box.maxX, 0f);
		assertEquals(10f, box.maxY, 0f);
	}

	@Test
	public void distanceToZeroLengthSegmentIsDistanceToItsPoint() {
		// Both segment ends are at the origin, so the distance is the length of (3, 4), which is
		// 5.
		assertEquals(5f, new Point(3, 4).distanceToSegment(new Point(0, 0), new Point(0, 0)), 1e-6f);
	}

	@Test
	public void distanceOfPointOnSegmentIsZero() {
		assertEquals(0f, new Point(0.7f, 0).distanceToSegment(new Point(0.1f, 0), new Point(3.7f, 0)), 1e-6f);
	}

	@Test
	public void diamondContainsItsCentre() {
		Polygon2 diamond = new Polygon2();
		float[] xy = { 0, 1, 1, 2, 2, 1, 1, 0 };
		// Each getChild("Corner") call appends a new corner, so the loop builds the diamond (0,
		// 1), (1, 2), (2, 1), (1, 0) in that order.
		for (int i = 0; i < xy.length; i += 2) {
			((Corner) diamond.getChild("Corner")).set(xy[i], xy[i + 1]);
		}
		assertTrue(diamond.containsPoint(new Point(1, 1), false));
	}
}
