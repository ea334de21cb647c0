/*
 * Builds small polygons, fixes chosen corner angles and wall lengths, runs analyze into a Solution
 * and checks the status it reports. Corners are added through getChild("Corner") and lengths are
 * set per corner with setRightLength, so each test controls exactly which values the solver starts
 * from.
 */
package com.dorralio.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Solver statuses of Polygon.analyze on small rooms. */
public class PolygonSolveTest {

	/**
	 * A right angle in radians, the unit in which the solver's angles are compared.
	 */
	private static final float RIGHT = 0.5f * (float) Math.PI;

	/** 5 x 4 rectangle from setRectangle: four right angles, no lengths. */
	private static Polygon rectangle() {
		Polygon p = new Polygon();
		p.setRectangle(5, 4);
		return p;
	}

	/** Corners at the given coordinates, each with the angle it is drawn with. */
	private static Polygon outline(float... xy) {
		Polygon p = new Polygon();
		for (int i = 0; i < xy.length; i += 2) {
			((Corner) p.getChild("Corner")).set(xy[i], xy[i + 1]);
		}
		for (int i = 0; i < p.getCornerCount(); i++) {
			// Fixes every angle to the one drawn, so the outline's shape is given and only lengths
			// stay open.
			p.getCorner(i).setAngle(p.getCorner(i).getVertexAngle());
		}
		return p;
	}

	@Test
	public void rectangleIsCompleteFromTwoLengths() {
		Polygon p = rectangle();
		Solution s = new Solution();
		p.getCorner(0).setRightLength(4);
		p.getCorner(1).setRightLength(5);
		p.analyze(s);
		assertEquals(SolveStatus.COMPLETE, s.getStatus());
		// Opposite walls of the rectangle: corner 2 repeats corner 0's 4, and corner 3 repeats
		// corner 1's 5.
		assertEquals(4f, s.getLength(p.getCorner(2)), 1e-4f);
		assertEquals(5f, s.getLength(p.getCorner(3)), 1e-4f);
		assertEquals(RIGHT, s.getAngle(p.getCorner(3)), 1e-4f);
	}

	@Test
	public void triangleThatCannotCloseIsContradiction() {
		Polygon p = outline(0, 0, 0, 1, 1, 1);
		for (int i = 0; i < 3; i++) {
			// Angles are cleared so that only the three lengths constrain the triangle.
			p.getCorner(i).clearAngle();
		}
		p.getCorner(0).setRightLength(1);
		p.getCorner(1).setRightLength(1);
		// 1 + 1 is less than 5, so no triangle closes with these sides.
		p.getCorner(2).setRightLength(5);
		Solution s = new Solution();
		p.analyze(s);
		assertEquals(SolveStatus.CONTRADICTION, s.getStatus());
		assertFalse(s.isComplete());
	}

	@Test
	public void crossingLayoutIsRefusedAndCornersStay() {
		// A U whose two inner walls, once solved, reach below the outer bottom wall.
		Polygon p = outline(0, 0, 0, 4, 1, 4, 1, 1, 2, 1, 2, 4, 3, 4, 3, 0);
		// NaN marks a wall that is left without a length.
		float[] lengths = { 4, 1, 5, 1, Float.NaN, 1, 4, Float.NaN };
		for (int i = 0; i < lengths.length; i++) {
			if (!Float.isNaN(lengths[i])) {
				p.getCorner(i).setRightLength(lengths[i]);
			}
		}
		Solution s = new Solution();
		p.analyze(s);
		assertEquals(SolveStatus.CROSSING_EDGES, s.getStatus());
		// Corner 3 keeps its drawn y of 1 after the refused solution.
		assertEquals(1f, p.getCorner(3).y, 0f);
		assertFalse(p.selfIntersects());
	}

	@Test
	public void anglesOverTheSumAreWrongAngleSum() {
		Polygon p = rectangle();
		p.getCorner(0).clearAngle();
		for (int i = 1; i < 4; i++) {
			// Three angles of 150 degrees already sum to 450, above the 360 of any quadrilateral,
			// so no angle at corner 0 can fit.
			p.getCorner(i).setAngle(150f * (float) Math.PI / 180f);
		}
		p.getCorner(0).setRightLength(4);
		p.getCorner(1).setRightLength(5);
		Solution s = new Solution();
		p.analyze(s);
		assertEquals(SolveStatus.WRONG_ANGLE_SUM, s.getStatus());
	}
}
