/*
 * Axis-aligned rectangle kept as four public float bounds that callers and methods change in
 * place; Polygon2 fills instances from corner extremes and reuses two static ones as scratch while
 * testing collisions.
 */
package com.dorralio.geometry;

import java.io.Serializable;

public class BoundingBox2 implements Serializable {

	public float minX, minY, maxX, maxY;

	public BoundingBox2() {
		this.minX = 0.0f;
		this.minY = 0.0f;
		this.maxX = 1.0f;
		this.maxY = 1.0f;
	}
	
	public BoundingBox2(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
	
	public final void setBounds(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
	
	/**
	 * Each bound moves toward the anchor by the factor: with anchor x 0, factor 0.5 and x bounds 2
	 * to 6, the x bounds become 1 to 3.
	 */
	public final void scaleTowards(float factor, Point anchor) {
		setBounds(anchor.x + (minX - anchor.x) * factor, anchor.y + (minY - anchor.y) * factor,
				anchor.x + (maxX - anchor.x) * factor, anchor.y + (maxY - anchor.y) * factor);
	}
	
	public final void getCenter(Point out) {
		out.set(0.5f * (minX + maxX), 0.5f * (minY + maxY));
	}
	
	public final void translate(float xt, float yt) {
		minX += xt;
		minY += yt;
		maxX += xt;
		maxY += yt;
	}
	
	/**
	 * Only grows the short side: for a 4 by 1 box and ratio 2, delta is 4/2 - 1 = 1, and yFlex 0.5
	 * moves minY down and maxY up by 0.5 each.
	 */
	public final void stretch(float aspectRatio, float xFlex, float yFlex) {

		// if the box is too wide
		if (getAspectRatio() >= aspectRatio) {
			float delta = (maxX - minX) / aspectRatio - (maxY - minY);
			minY -= delta * yFlex;
			maxY += delta * (1.0f - yFlex);
		}
		// if the box is too narrow
		else {
			float delta = (maxY - minY) * aspectRatio - (maxX - minX);
			minX -= delta * xFlex;
			maxX += delta * (1.0f - xFlex);
		}
	}
	
	public final void copyFrom(BoundingBox2 other) {
		minX = other.minX;
		minY = other.minY;
		maxX = other.maxX;
		maxY = other.maxY;
	}
	
	public final float getWidth() {
		return Math.abs(maxX - minX);
	}
	
	/**
	 * Strict comparisons, so boxes that only share an edge do not intersect.
	 */
	public final boolean intersects(BoundingBox2 other) {
		return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY;
	}
	
	public final float getHeight() {
		return Math.abs(maxY - minY);
	}
	
	public final float getAspectRatio() {
		return Math.abs((maxX - minX) / (maxY - minY));
	}
}
