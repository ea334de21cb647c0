package com.dorralio.geometry;

/**
 * Scale and translation 2D transformation for mapping points between
 * coordinate systems without rotation or shear.
 * <p>
 * All x and y components are scaled by the same scale factor.
 */
public class Transform {

	private float scale;
	private float inverseScale;
	private float offsetX, offsetY;

	public Transform() {
		scale = inverseScale = 1.0f;
		offsetX = offsetY = 0.0f;
	}

	/**
	 * Only the scale applies, because lengths are not shifted by the offset.
	 */
	public final float scaleLength(float length) {
		return scale * length;
	}

	public final void transformPoint(Point in, Point out) {
		out.set(in.x * scale + offsetX, (in.y * scale + offsetY));
	}

	public final void copyFrom(Transform other) {
		this.scale = other.scale;
		this.inverseScale = other.inverseScale;
		this.offsetX = other.offsetX;
		this.offsetY = other.offsetY;
	}

	/**
	 * Updates this transform so that it maps the minimum corner and the width
	 * of the input bounds onto those of the output bounds.
	 * 
	 * @param inBounds the bounds in the source coordinate system
	 * @param outBounds the bounds in the target coordinate system
	 */
	public final void setFromBounds(BoundingBox2 inBounds, BoundingBox2 outBounds) {

		// Only the width sets the scale, so the output height follows the aspect ratio of the
		// input and may not match outBounds. Zero input width gives an infinite scale.
		this.scale = (outBounds.maxX - outBounds.minX) / (inBounds.maxX - inBounds.minX);
		// Kept so that inverse mapping can multiply instead of divide.
		this.inverseScale = 1.0f / scale;
		this.offsetX = outBounds.minX - scale * inBounds.minX;
		this.offsetY = outBounds.minY - scale * inBounds.minY;
	}

	public final float inverseScaleLength(float length) {
		return inverseScale * length;
	}

	public final void inverseTransformPoint(Point in, Point out) {
		out.set((in.x - offsetX) * inverseScale, (in.y - offsetY) * inverseScale);
	}

	@Override
	public boolean equals(Object o) {
		// inverseScale is left out because it always follows from scale. hashCode is not
		// overridden.
		return (o instanceof Transform)
				&& scale == ((Transform) o).scale
				&& offsetX == ((Transform) o).offsetX
				&& offsetY == ((Transform) o).offsetY;
	}
}
