/*
 * Receives each triangle of a polygon triangulation and adds its Heron's-formula area to slot 0 of
 * a caller-owned array. When a centroid point is given, it also adds area-weighted vertex sums to
 * that point, which Polygon2.computeArea later divides.
 */
package com.dorralio.geometry;

class AreaAccumulator implements TriangleCallback {

	final Polygon2 polygon;
	private final float[] areaSum;
	private final Point centroid;

	AreaAccumulator(Polygon2 polygon, float[] areaSum, Point centroid) {
		super();
		this.polygon = polygon;
		this.areaSum = areaSum;
		this.centroid = centroid;
	}

	@Override
	public void onTriangle(int triangleIndex, Point a, Point b, Point c) {
		float bc = b.distanceTo(c);
		float ac = a.distanceTo(c);
		float ab = a.distanceTo(b);

		float s = 0.5f * (bc + ac + ab);
		float area = (float) Math.sqrt(s * (s - bc) * (s - ac) * (s - ab));
		areaSum[0] += area;
		if (centroid != null) {
			centroid.translate(area * (a.x + b.x + c.x), area * (a.y + b.y + c.y));
		}
	}
}
