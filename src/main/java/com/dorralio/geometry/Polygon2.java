/*
 * Closed outline made of an ordered corner list whose last corner joins the first, with bounds,
 * containment, distance, collision, convexity and self-intersection queries and editing operations
 * built on it. Triangulation clips ears from a private copy, leaving the outline untouched, and
 * area and centroid are summed from those triangles. The scratch points are shared with
 * Corner.adjustPosition, and the static boxes with every polygonsCollide call. Corners are created
 * through getChild when reading XML and written back as children.
 */
package com.dorralio.geometry;

import com.dorralio.AttributeWriter;
import com.dorralio.ChildWriter;
import com.dorralio.Element;
import com.dorralio.Log2;
import com.dorralio.XmlWritable;

import java.io.Serializable;
import java.util.ArrayList;

public class Polygon2 implements Element, XmlWritable, Serializable {

	private static final BoundingBox2 scratchBoundsA = new BoundingBox2();
	private static final BoundingBox2 scratchBoundsB = new BoundingBox2();
	protected final ArrayList<Corner> corners = new ArrayList<>();
	final Point intersectionPoint = new Point();
	final Point edgeNormalA = new Point();
	final Point edgeNormalB = new Point();
	final Point midpoint = new Point();
	/**
	 * Next fresh cornerId handed out by Corner.splitEdge; it is copied with the polygon and stored
	 * as the NextId attribute.
	 */
	int nextId = 0;

	/**
	 * After the whole-box test, each edge of a gets its own box in scratchBoundsA. Only edges
	 * whose box meets b's overall box are tested against every edge of b. Only crossing edges
	 * count, so a polygon lying wholly inside the other with no crossings gives false.
	 */
	public static boolean polygonsCollide(Polygon2 a, Polygon2 b) {

		a.computeBounds(scratchBoundsA);
		b.computeBounds(scratchBoundsB);
		if (scratchBoundsA.intersects(scratchBoundsB)) {

			Corner ca = a.corners.get(a.corners.size() - 1);
			int segmentsTested = 0;
			for (int i = 0; i < a.corners.size(); i++) {
				Corner cb = a.corners.get(i);
				if (ca.x <= cb.x) {
					scratchBoundsA.minX = ca.x;
					scratchBoundsA.maxX = cb.x;
				} else {
					scratchBoundsA.minX = cb.x;
					scratchBoundsA.maxX = ca.x;
				}
				if (ca.y <= cb.y) {
					scratchBoundsA.minY = ca.y;
					scratchBoundsA.maxY = cb.y;
				} else {
					scratchBoundsA.minY = cb.y;
					scratchBoundsA.maxY = ca.y;
				}
				if (scratchBoundsA.intersects(scratchBoundsB)) {
					segmentsTested++;
					Corner da = b.corners.get(b.corners.size() - 1);
					for (int j = 0; j < b.corners.size(); j++) {
						Corner db = b.corners.get(j);
						if (Point.segmentsIntersect(ca, cb, da, db)) {
							Log2.verbose("Polygon - full collision check, collision");
							return true;
						}
						da = db;
					}
				}
				ca = cb;
			}
			Log2.verboseValue("Polygon - full collision check, no collision", segmentsTested);
		}
		return false;
	}

	/**
	 * Returns the distance of a given point from this polygon.
	 * 
	 * If the point is inside the polygon, 0 is returned.
	 * 
	 * @param point the point to measure from
	 * @return the distance to the nearest edge, or 0 if the point is inside
	 */
	public final float distanceTo(Point point) {

		if (containsPoint(point, false)) {
			return 0.0f;
		}
		float d = Float.MAX_VALUE;
		Corner c = corners.get(corners.size() - 1);
		for (int i = 0; i < corners.size(); i++) {
			Corner cNext = corners.get(i);
			float segmentDistance = point.distanceToSegment(c, cNext);
			d = Math.min(d, segmentDistance);
			c = cNext;
		}
		return d;
	}

	public final int getCornerCount() {
		return corners.size();
	}

	public final Corner getCorner(int cornerIndex) {
		return corners.get(cornerIndex);
	}

	/**
	 * closeness gates only the first candidate, and every later one must be nearer still. The
	 * result is therefore the nearest corner if it lies within closeness and null otherwise; ties
	 * keep the earlier corner.
	 */
	public final Corner findCornerNear(Point p, float closeness) {

		Corner nearestCorner = null;
		float nearestDist = Float.MAX_VALUE;
		for (Corner current : corners) {
			float dist = p.distanceTo(current);
			if (nearestCorner == null && dist <= closeness || nearestCorner != null && dist < nearestDist) {
				nearestDist = dist;
				nearestCorner = current;
			}
		}
		return nearestCorner;
	}

	/**
	 * Each Corner child is appended with its index set to its list position, so neighbour lookups
	 * work while reading; other names return null.
	 */
	@Override
	public Element getChild(String name) {
		Corner corner;
		if (name.equals("Corner")) {
			corner = new Corner(this, 0.0f, 0.0f);
			corner.index = corners.size();
			corners.add(corner);
		} else {
			corner = null;
		}
		return corner;
	}

	/**
	 * Corners run (0,0), (0,h), (w,h), (w,0), with ids 0 to 3, each with a stored right angle, and
	 * nextId continues at 4.
	 */
	public final void setRectangle(float width, float height) {
		corners.clear();
		corners.add(new Corner(this, 0.0f, 0.0f));
		corners.add(new Corner(this, 0.0f, height));
		corners.add(new Corner(this, width, height));
		corners.add(new Corner(this, width, 0.0f));
		for (int i = 0; i < 4; i++) {
			corners.get(i).index = i;
			corners.get(i).cornerId = i;
			corners.get(i).setAngle(0.5f * (float) Math.PI);
		}
		nextId = 4;
	}

	/**
	 * Reuses existing Corner objects, trims surplus ones and copies indices, so the copy's indices
	 * match its positions whenever those of other do.
	 */
	public final void copyFrom(Polygon2 other) {
		while (corners.size() > other.corners.size()) {
			corners.remove(corners.size() - 1);
		}
		for (int i = 0; i < other.corners.size(); i++) {
			Corner oldCorner = other.corners.get(i);
			Corner newCorner = null;
			if (i < corners.size()) {
				newCorner = corners.get(i);
			} else {
				newCorner = new Corner(this);
				corners.add(newCorner);
			}
			newCorner.copyFrom(oldCorner, true);
		}
		nextId = other.nextId;
	}

	/**
	 * Each corner moves along the line bisecting its angle by offset / sin(half angle), which
	 * keeps it at distance offset from both neighbouring edge lines. For example, corner (0,0)
	 * with neighbours (1,0) and (0,1) and offset 1 gives direction 5π/4 and d = √2, landing at
	 * (-1,-1).
	 */
	public final void copyOffsetFrom(Polygon2 other, float offset) {
		while (corners.size() > other.corners.size()) {
			corners.remove(corners.size() - 1);
		}
		for (int i = 0; i < other.corners.size(); i++) {
			Corner oldCorner = other.corners.get(i);
			Corner newCorner = null;
			if (i < corners.size()) {
				newCorner = corners.get(i);
			} else {
				newCorner = new Corner(this, 0.0f, 0.0f);
				newCorner.index = i;
				corners.add(newCorner);
			}

			newCorner.cornerId = oldCorner.getCornerId();
			newCorner.hasRightLength = oldCorner.hasRightLength;

			Corner a = other.corners.get((other.corners.size() + i - 1) % other.corners.size());
			Corner b = other.corners.get((i + 1) % other.corners.size());
			float directionToPrev = (float) Math.atan2(a.y - oldCorner.y, a.x - oldCorner.x);
			float angle = Angles.normalizeAngle((float) Math.atan2(b.y - oldCorner.y, b.x - oldCorner.x) - directionToPrev);
			float dir = directionToPrev + 0.5f * angle + (float) Math.PI;
			float d = offset / (float) Math.sin(0.5f * angle);
			newCorner.set(oldCorner.x + (float) Math.cos(dir) * d, oldCorner.y + (float) Math.sin(dir) * d);
		}
		nextId = other.nextId;
	}

	/**
	 * For each of the n - 2 triangles, the scan restarts at the copy's first corner and takes the
	 * first corner whose orientation test matches the convexity flag and whose triangle holds no
	 * other corner. That triangle is reported and the corner removed. If a pass finds no such
	 * corner, that triangle index is skipped.
	 */
	public final void triangulate(TriangleCallback out) {

		boolean convex = isConvex();
		Polygon2 scratch = new Polygon2();
		scratch.copyFrom(this);
		for (int triangleIndex = 0; triangleIndex < corners.size() - 2; triangleIndex++) {
			for (int i = 0; i < scratch.corners.size(); i++) {
				Corner checkedCorner = scratch.corners.get(i);

				// only corners whose orientation matches the polygon's are clipped
				if ((checkedCorner.getSideOrientation() < 2) == convex) {
					Corner prev = checkedCorner.getPrevious();
					Corner next = checkedCorner.getNext();

					boolean valid = true;
					// check whether any point would be inside the triangle
					for (int j = 0; j < scratch.corners.size(); j++) {
						// Vertices of the candidate triangle are excluded both by index and by
						// equals, so corners comparing equal to a vertex do not block the ear.
						if (j != i && j != prev.index && j != next.index) {
							Corner current = scratch.corners.get(j);
							if (!current.equals(checkedCorner) && !current.equals(prev) && !current.equals(next)
									&& current.isInsideTriangle(checkedCorner, prev, next)) {
								valid = false;
								break;
							}
						}
					}
					if (valid) {
						out.onTriangle(triangleIndex, checkedCorner, prev, next);
						// Removal comes after the callback so the callback still sees the
						// triangle; the break restarts the scan because indices have shifted.
						checkedCorner.removeFromPolygon();
						break;
					}
				}
			}
		}
	}

	public final void computeBounds(BoundingBox2 bounds) {
		float minX = corners.get(0).x;
		float minY = corners.get(0).y;
		float maxX = minX;
		float maxY = minY;

		for (int i = 1; i < corners.size(); i++) {
			final Point current = corners.get(i);
			if (current.x < minX) {
				minX = current.x;
			}
			if (current.y < minY) {
				minY = current.y;
			}
			if (current.x > maxX) {
				maxX = current.x;
			}
			if (current.y > maxY) {
				maxY = current.y;
			}
		}
		bounds.setBounds(minX, minY, maxX, maxY);
	}

	@Override
	public void writeAttributes(AttributeWriter out) {
		out.writeInt("NextId", nextId);
	}

	@Override
	public void writeChildren(ChildWriter out) {
		for (int i = 0; i < corners.size(); i++) {
			out.writeChild("Corner", corners.get(i));
		}
	}

	@Override
	public void setAttribute(String name, String value) {
		if (name.equals("NextId")) {
			nextId = Integer.parseInt(value);
		}
	}

	/**
	 * Counts edge crossings of the horizontal line through p, split by the side they fall on.
	 * Horizontal edges are skipped so the division never has a zero denominator. An edge counts
	 * when p lies at or above its lower end and below its upper end, so a corner at the height of
	 * p is counted once. Both counts odd means inside. A closed outline always gives two counts of
	 * the same parity, so the onLine case of only one odd count is not reached.
	 */
	public final boolean containsPoint(Point p, boolean onLine) {

		boolean result = false;
		Corner first = corners.get(corners.size() - 1);

		int from_left_count = 0;
		int from_right_count = 0;
		for (int i = 0; i < corners.size(); i++) {
			Corner second = corners.get(i);
			// Example: for the square (0,0) to (2,2) and p (1,1), the edge at x 0 crosses left of
			// p and the one at x 2 to its right, so both counts are 1 and p is inside.
			if (first.y != second.y
					&& (first.y > p.y) != (second.y > p.y)
					&& (first.x + (p.y - first.y) * (second.x - first.x) / (second.y - first.y) < p.x)) {
				from_left_count++;
			} else if (first.y != second.y
					&& (first.y > p.y) != (second.y > p.y)) {
				from_right_count++;
			}
			first = second;
		}
		if ((from_left_count & 1) != 0 || (from_right_count & 1) != 0) {
			if ((from_left_count & 1) == 1 && (from_right_count & 1) == 1) {
				result = true;
			} else {
				result = onLine;
			}
		}
		return result;
	}

	/**
	 * The centroid is the area-weighted mean of triangle vertex averages. A 2 by 1 rectangle gives
	 * two triangles of area 1 whose weighted sums total (6,3); dividing by 3 times 2 gives
	 * (1,0.5). A zero total area gives a non-finite centroid.
	 */
	public final float computeArea(Point areaCentroid) {

		float[] areaSum = { 0.0f };
		if (areaCentroid != null) {
			areaCentroid.set(0.0f, 0.0f);
		}
		triangulate(new AreaAccumulator(this, areaSum, areaCentroid));
		if (areaCentroid != null) {
			areaCentroid.x /= areaSum[0] * 3.0f;
			areaCentroid.y /= areaSum[0] * 3.0f;
		}
		return areaSum[0];
	}

	/**
	 * Negative ids return null at once; otherwise the first corner with that id is returned.
	 */
	public final Corner findCornerById(final int cornerId) {
		if (cornerId >= 0) {
			for (int i = 0; i < corners.size(); i++) {
				if (corners.get(i).getCornerId() == cornerId) {
					return corners.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the corner that starts the nearest edge, under the same closeness rule as
	 * findCornerNear.
	 */
	public final Corner findCornerNearEdge(Point point, float closeness) {

		Corner nearestCorner = null;
		float nearestDist = Float.MAX_VALUE;

		for (Corner current : corners) {
			float dist = point.distanceToSegment(current, current.getNext());
			if (nearestCorner == null && dist <= closeness || nearestCorner != null && dist < nearestDist) {
				nearestDist = dist;
				nearestCorner = current;
			}
		}
		return nearestCorner;
	}

	public final void translate(float xt, float yt) {
		for (Corner corner : corners) {
			corner.x += xt;
			corner.y += yt;
		}
	}

	/**
	 * The loop runs n + 1 times with wrap-around and skips the first turn, so each corner gets
	 * exactly one angle, from the direction back to its predecessor to the direction to its
	 * successor. For n 4 these fall at corners 1, 2, 3 and 0, and their normalized sum is compared
	 * with n times π.
	 */
	public final boolean isConvex() {
		Corner a = corners.get(0);
		float oldDirection = 0.0f;
		float totalDirectionChange = 0.0f;
		for (int i = 0; i < corners.size() + 1; i++) {
			Corner b = null;
			if (i < corners.size() - 1) {
				b = corners.get(i + 1);
			} else {
				b = corners.get(i + 1 - corners.size());
			}
			float direction = (float) Math.atan2(b.y - a.y, b.x - a.x);
			if (i > 0) {
				totalDirectionChange += Angles.normalizeAngle(direction - oldDirection);
			}
			oldDirection = direction + (float) Math.PI;
			a = b;
		}
		return totalDirectionChange < corners.size() * (float) Math.PI;
	}

	public final boolean selfIntersects() {

		int length = corners.size();
		for (int i = 0; i < length - 2; i++) {
			Corner cornerA = corners.get(i);
			Corner cornerB = corners.get(i + 1);

			// The upper bound drops the closing edge when i is 0, since it shares corner 0. For n
			// 5, edge 0-1 is tested against 2-3 and 3-4 only, so adjacent edges are never
			// compared.
			for (int j = i + 2; j < Math.min(length, length + i - 1); j++) {
				Corner cornerC = corners.get(j);
				Corner cornerD = corners.get((j + 1) % length);

				if (Point.segmentsIntersect(cornerA, cornerB, cornerC, cornerD)) {
					return true;
				}
			}
		}
		return false;
	}

	protected final int countCornersWithoutRightLength() {
		int missingCount = 0;
		for (Corner corner : corners) {
			if (!corner.hasRightLength) {
				missingCount++;
			}
		}
		return missingCount;
	}

	/**
	 * Returns at least 1 even when every corner has an angle.
	 */
	protected final int countCornersWithoutAngle() {
		int missingCount = 0;
		for (Corner corner : corners) {
			if (!corner.hasAngle) {
				missingCount++;
			}
		}
		return Math.max(1, missingCount);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Polygon2 && ((Polygon2) o).corners.size() == corners.size()
				&& ((Polygon2) o).nextId == nextId) {

			result = true;
			for (int i = 0; i < corners.size(); i++) {
				if (!((Polygon2) o).corners.get(i).equals(corners.get(i))) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
}
