package com.dorralio.geometry;

/**
 * Callback receiving individual triangles when a polygon is triangulated.
 *
 */
public interface TriangleCallback {
	/**
	 * index counts from 0 in the order the triangles are produced.
	 */
	void onTriangle(int index, Point a, Point b, Point c);
}
