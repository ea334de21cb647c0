/*
 * A polygon vertex that holds its owning Polygon2 and its position in that polygon's corner list,
 * and finds its neighbours from that position with wrap-around. Besides coordinates it carries an
 * id and an optional stored angle and right length, each guarded by a flag and read from and
 * written to XML attributes. Editing methods insert, remove or move corners in the owner's list
 * and renumber indices. adjustPosition uses the owner's scratch points to pull a corner toward
 * positions that square it off with its neighbours.
 */
package com.dorralio.geometry;

import com.dorralio.AttributeWriter;
import com.dorralio.ChildWriter;
import com.dorralio.Element;
import com.dorralio.XmlWritable;

import java.io.Serializable;

public class Corner extends Point implements Element, XmlWritable, Serializable {

	/**
	 * Must equal this corner's position in owner.corners; getNext and getPrevious depend on it,
	 * which is why splitEdge and removeFromPolygon renumber the corners that follow.
	 */
	protected int index;
	protected int cornerId;
	protected boolean hasAngle = false;
	protected boolean hasRightLength = false;
	protected float angle = 0.0f;
	protected float rightLength = 0.0f;
	final Polygon2 owner;

	public Corner(Polygon2 polygon) {
		super();
		owner = polygon;
	}

	public Corner(Polygon2 polygon, float x, float y) {
		super(x, y);
		owner = polygon;
	}

	/**
	 * Measures the current geometric angle at this corner and stores the exact value only if it
	 * falls inside the narrow windows near 90 or 270 degrees; otherwise the stored angle is left
	 * as it was.
	 */
	private void snapToRightAngle() {
		// adjust angle to 90 or 270 degree, if it is close to 90 or 270
		float angle = getVertexAngle();
		if (angle > 1.5706217f && angle < 1.5709709f) {
			setAngle(0.5f * (float) Math.PI);
		} else if (angle > 4.7122145f && angle < 4.7125635f) {
			setAngle(4.712389f);
		}
	}

	public final float getAngle() {
		return hasAngle ? angle : Float.NaN;
	}

	@Override
	public Element getChild(String name) {
		return null;
	}

	public final void setAngle(float angle) {
		this.angle = angle;
		this.hasAngle = true;
	}

	/**
	 * With withIndex false the corner keeps its own index, so it stays consistent with its own
	 * list position; the owner is never copied.
	 */
	public final void copyFrom(Corner oldCorner, boolean withIndex) {
		x = oldCorner.x;
		y = oldCorner.y;
		if (withIndex) {
			index = oldCorner.index;
		}
		cornerId = oldCorner.cornerId;
		hasAngle = oldCorner.hasAngle;
		hasRightLength = oldCorner.hasRightLength;
		angle = oldCorner.angle;
		rightLength = oldCorner.rightLength;
	}

	@Override
	public void writeAttributes(AttributeWriter out) {
		out.writeFloat("X", x);
		out.writeFloat("Y", y);
		out.writeInt("Id", cornerId);
		if (hasAngle) {
			// stored in degrees
			out.writeFloat("Angle", angle * 57.29578f);
		}
		if (hasRightLength) {
			out.writeFloat("RightLength", rightLength);
		}
	}

	@Override
	public void writeChildren(ChildWriter out) {
	}

	@Override
	public void setAttribute(String name, String value) {
		// Unknown names are ignored, and Angle is read in degrees and turned back into radians,
		// mirroring writeAttributes.
		if (name.equals("X")) {
			x = Float.parseFloat(value);
		} else if (name.equals("Y")) {
			y = Float.parseFloat(value);
		} else if (name.equals("Id")) {
			cornerId = Integer.parseInt(value);
		} else if (name.equals("Angle")) {
			hasAngle = true;
			angle = Float.parseFloat(value) * 0.017453292f;
		} else if (name.equals("RightLength")) {
			hasRightLength = true;
			rightLength = Float.parseFloat(value);
		}
	}

	public final void clearAngle() {
		hasAngle = false;
	}

	public final void setRightLength(float length) {
		rightLength = length;
		hasRightLength = true;
	}

	public final void clearRightLength() {
		hasRightLength = false;
	}

	/**
	 * Squared distances are compared with adjustLimit squared, so a limit of 3 accepts only moves
	 * shorter than 3 units. Candidates are tried in order: one point checked against both
	 * neighbouring edge lines, then one for the previous side only, then one for the next side
	 * only, then the midpoint-circle move, then the points held in edgeNormalA or edgeNormalB. If
	 * none is close enough, the corner stays put.
	 */
	public final void adjustPosition(float adjustLimit) {
		float adjustLimitPow2 = adjustLimit * adjustLimit;
		Corner prev = getPrevious();
		Corner prevPrev = prev.getPrevious();
		owner.edgeNormalA.setIntersection(this, prev, prev.y - prevPrev.y, prevPrev.x - prev.x);
		Corner next = getNext();
		Corner nextNext = next.getNext();
		owner.edgeNormalB.setIntersection(this, next, next.y - nextNext.y, nextNext.x - next.x);
		float dist1 = squaredDistanceTo(owner.edgeNormalA);
		float dist2 = squaredDistanceTo(owner.edgeNormalB);

		if (dist1 < adjustLimitPow2 && dist2 < adjustLimitPow2
				&& owner.intersectionPoint.intersectLines(prev, prev.y - prevPrev.y, prevPrev.x - prev.x,
						next, next.y - nextNext.y, nextNext.x - next.x)
				&& squaredDistanceTo(owner.intersectionPoint) < adjustLimitPow2) {

			copyFrom(owner.intersectionPoint);
			snapToRightAngle();
			prev.snapToRightAngle();
			next.snapToRightAngle();
		} else if (dist1 < adjustLimitPow2
				&& owner.intersectionPoint.intersectLines(
						prev, prev.y - prevPrev.y, prevPrev.x - prev.x,
						next, prevPrev.x - prev.x, prevPrev.y - prev.y)
				&& squaredDistanceTo(owner.intersectionPoint) < adjustLimitPow2) {
			copyFrom(owner.intersectionPoint);
			snapToRightAngle();
			prev.snapToRightAngle();

		} else if (dist2 < adjustLimitPow2
				&& owner.intersectionPoint.intersectLines(next, next.y - nextNext.y, nextNext.x - next.x, prev,
						nextNext.x - next.x, nextNext.y - next.y)
				&& squaredDistanceTo(owner.intersectionPoint) < adjustLimitPow2) {
			copyFrom(owner.intersectionPoint);
			snapToRightAngle();
			next.snapToRightAngle();
		} else {
			// This fallback gives the corner the same distance from the midpoint of prev and next
			// as prev has, which puts it on the circle through both around that midpoint and so
			// makes the angle here right. For example, prev (0,0), next (4,0) and corner (2,2.1)
			// give frac 2/2.1, moving the corner to (2,2).
			owner.midpoint.set(0.5f * (prev.x + next.x), 0.5f * (prev.y + next.y));
			float prevDist = prev.distanceTo(owner.midpoint);
			float ownDist = distanceTo(owner.midpoint);
			float stretchDist = Math.abs(prevDist - ownDist);
			stretchDist = stretchDist * stretchDist;

			// The ownDist guard avoids dividing by zero when the corner sits on the midpoint.
			if (stretchDist < adjustLimitPow2 && stretchDist < dist1 && stretchDist < dist2 && Math.abs(ownDist) > 1e-20f) {
				float frac = prevDist / ownDist;
				set(owner.midpoint.x + frac * (x - owner.midpoint.x), owner.midpoint.y + frac * (y - owner.midpoint.y));
				snapToRightAngle();
			} else if (dist1 < adjustLimitPow2 && dist1 < dist2) {
				copyFrom(owner.edgeNormalA);
				prev.snapToRightAngle();
				next.snapToRightAngle();
			} else if (dist2 < adjustLimitPow2) {
				copyFrom(owner.edgeNormalB);
				prev.snapToRightAngle();
				next.snapToRightAngle();
			}
		}
	}

	/**
	 * Checks the stored angle, not the geometry, with the same windows as snapToRightAngle; false
	 * whenever no angle is stored.
	 */
	public final boolean isRightAngle() {
		return hasAngle && (angle > 1.5706217f && angle < 1.5709709f
				|| angle > 4.7122145f && angle < 4.7125635f);
	}

	public final void clearRightAngle() {
		if (isRightAngle()) {
			hasAngle = false;
		}
	}

	/**
	 * Bit 1 is the previous corner, bit 2 this one and bit 4 the next; right angles at both
	 * neighbours only give 5.
	 */
	public final int getRightAngleMask() {

		int adjacentRightAngles = 0;
		if (getPrevious().isRightAngle()) {
			adjacentRightAngles += 1;
		}
		if (isRightAngle()) {
			adjacentRightAngles += 2;
		}
		if (getNext().isRightAngle()) {
			adjacentRightAngles += 4;
		}
		return adjacentRightAngles;
	}

	public final int getIndex() {
		return index;
	}

	public final int getCornerId() {
		return cornerId;
	}

	public final float getVertexAngle() {
		return angleBetween(getPrevious(), getNext());
	}

	public final int getSideOrientation() {
		return angleSector(getPrevious(), getNext());
	}

	/**
	 * Neighbours are fetched first because this corner's own index is not updated after removal.
	 * The id passes to prev only when prev is strictly closer than next. Both neighbours then drop
	 * a stored right angle and re-snap against their new neighbours.
	 */
	public final void removeFromPolygon() {
		Corner prev = getPrevious();
		Corner next = getNext();

		if (distanceTo(prev) < distanceTo(next)) {
			prev.cornerId = cornerId;
		}
		owner.corners.remove(index);
		for (int i = index; i < owner.corners.size(); i++) {
			owner.corners.get(i).index = i;
		}
		prev.clearRightAngle();
		prev.snapToRightAngle();
		next.clearRightAngle();
		next.snapToRightAngle();
	}

	public final Corner getNext() {
		return index == owner.corners.size() - 1 ? owner.corners.get(0) : owner.corners.get(index + 1);
	}

	public final Corner getPrevious() {
		return index == 0 ? owner.corners.get(owner.corners.size() - 1) : owner.corners.get(index - 1);
	}

	public final float distanceToNext() {
		return distanceTo(getNext());
	}

	public final float distanceToPrevious() {
		return distanceTo(getPrevious());
	}

	public final float getEdgeAngle() {
		Corner next = getNext();
		float directionToNext = (float) Math.atan2(next.y - y, next.x - x);
		return directionToNext;
	}

	/**
	 * The new corner sits at the edge midpoint, takes the owner's next id and has no stored angle
	 * or right length; indices from the insertion point on are renumbered.
	 */
	public final Corner splitEdge() {

		Corner next = getNext();

		Corner newCorner = new Corner(owner, 0.5f * (x + next.x), 0.5f * (y + next.y));
		newCorner.cornerId = owner.nextId++;

		owner.corners.add(index + 1, newCorner);
		for (int i = index + 1; i < owner.corners.size(); i++) {
			owner.corners.get(i).index = i;
		}
		return newCorner;
	}
}
