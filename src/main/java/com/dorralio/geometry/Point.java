package com.dorralio.geometry;

import java.io.Serializable;

public class Point implements Serializable {
	public float x, y;
	
	public Point() {
		x = 0;
		y = 0;
	}
	
	public Point( float x, float y ) {
		this.x = x;
		this.y = y;
	}
	
	public final void set( float x, float y ) {
		this.x = x;
		this.y = y;
	}
	
	public final void copyFrom( Point p ) {
		x = p.x;
		y = p.y;
	}
	
	/**
	 * Set this position to the projection of point a onto the line through b with direction (dx,dy).
	 * @param a Point to project.
	 * @param b Point on the line.
	 * @param dx,dy Line direction.
	 */
	public final void setIntersection( Point a, Point b, float dx, float dy ) {
		// A vertical line, where x equals b.x, needs no slope. The threshold only avoids dividing
		// by zero.
		if( Math.abs( dx )<1e-20f ) {
			set( b.x, a.y );
		} else if( Math.abs( dy )<1e-20f ) {
			set( a.x, b.y );
		} else {
			float slope = dx/dy;
			float inverseSlope = 1/slope;
			// For a direction (1,1), slope is 1 and factor is 0.5, which projects the point onto
			// the diagonal through b.
			float factor = 1/(slope+inverseSlope);
			set( (b.x*inverseSlope + a.x*slope - b.y + a.y)*factor, (slope*b.y + inverseSlope*a.y - b.x + a.x)*factor );
		}
	}
	
	/**
	 * Set this position to the projection of point a onto the line from b to gradEnd.
	 * @param a Point to project.
	 * @param b Point on the line.
	 * @param gradEnd Ending point for the gradient.
	 */
	public final void setIntersectionWithDirection( Point a, Point b, Point gradEnd ) {
		setIntersection( a, b, gradEnd.x-b.x, gradEnd.y-b.y );
	}
	
	/**
	 * Intersect two lines and store the intersection in this point.
	 * @param a Point on line A.
	 * @param adx,ady Line A direction.
	 * @param c Point on line C.
	 * @param cdx,cdy Line C direction.
	 * @return False if the lines are (nearly) parallel, true if this point was set.
	 */
	public final boolean intersectLines( Point a, float adx, float ady, Point c, float cdx, float cdy ) {
		boolean vert1 = Math.abs( adx )<1e-20f;
		boolean horiz1 = Math.abs( ady )<1e-20f;
		boolean vert2 = Math.abs( cdx )<1e-20f;
		boolean horiz2 = Math.abs( cdy )<1e-20f;
		// Two horizontal or two vertical lines never meet.
		if( (horiz1 && horiz2) || (vert1 && vert2) ) return false;
		if( horiz1 ) {
			if( vert2 ) {
				set( c.x, a.y );
			} else {
				set( (a.y-c.y)*cdx/cdy + c.x, a.y );
			}
		} else if( vert1 ) {
			if( horiz2 ) {
				set( a.x, c.y );
			} else {
				set( a.x, (a.x-c.x)*cdy/cdx + c.y );
			}
		} else if( horiz2 ) {
			set( (c.y-a.y)*adx/ady + a.x, c.y );
		} else if( vert2 ) {
			set( c.x, (c.x-a.x)*ady/adx + a.y );
		} else {
			// Reject (nearly) parallel lines by comparing slopes and inverse slopes
			final float epsilon = 5e-4f;
			float slopeA = adx/ady;
			float inverseSlopeA = 1.0f/slopeA;
			float slopeC = cdx/cdy;
			float inverseSlopeC = 1.0f/slopeC;
			if( Math.abs( slopeA-slopeC )>=epsilon*Math.abs( slopeA+slopeC ) && Math.abs( inverseSlopeA-inverseSlopeC )>=epsilon*Math.abs( inverseSlopeA+inverseSlopeC ) ) {
				set( (a.y - a.x*inverseSlopeA - c.y + c.x*inverseSlopeC) / (inverseSlopeC-inverseSlopeA), (a.x - a.y*slopeA - c.x + c.y*slopeC) / (slopeC-slopeA) );
			} else {
				return false;
			}
		}
		return true;
	}
	
	public final void add( Vector2 offset ) {
		x += offset.x;
		y += offset.y;
	}
	
	public final void subtract( Vector2 offset ) {
		x -= offset.x;
		y -= offset.y;
	}
	
	public final void translate( float x, float y ) {
		this.x += x;
		this.y += y;
	}
	
	/**
	 * Test whether this point is inside the triangle defined by its three input points.
	 * @param a , b , c Triangle to test.
	 * @return True if inside, false if outside.
	 */
	public final boolean isInsideTriangle( Point a, Point b, Point c ) {
		// A point is inside when it lies on the same side of each edge as the opposite vertex.
		// Points on an edge count as inside.
		if( ((a.x-b.x)*(b.y-c.y) - (a.y-b.y)*(b.x-c.x)) * ((x-b.x)*(b.y-c.y) - (y-b.y)*(b.x-c.x))<0 ) return false;
		if( ((b.x-a.x)*(a.y-c.y) - (b.y-a.y)*(a.x-c.x)) * ((x-a.x)*(a.y-c.y) - (y-a.y)*(a.x-c.x))<0 ) return false;
		// Written as !(... >= 0) so that a NaN product returns false.
		if( !(((c.x-a.x)*(a.y-b.y) - (c.y-a.y)*(a.x-b.x)) * ((x-a.x)*(a.y-b.y) - (y-a.y)*(a.x-b.x))>=0) ) return false;
		return true;
	}
	
	/**
	 * Classify the directions from this point to b1 and to b2 by the signs of their cross and dot products.
	 * <pre>
	 * 0 = cross &gt;= 0, dot &gt;= 0
	 * 1 = cross &gt;= 0, dot &lt; 0
	 * 2 = cross &lt; 0, dot &lt;= 0
	 * 3 = cross &lt; 0, dot &gt; 0
	 * </pre>
	 * @param b1 First point.
	 * @param b2 Second point.
	 * @return 0..3 depending on sector.
	 */
	public final int angleSector( Point b1, Point b2 ) {
		int sector;
		float cross = (b1.x-x) * (b2.y-y) - (b1.y-y) * (b2.x-x);
		float dot = (b1.x-x) * (b2.x-x) + (b1.y-y) * (b2.y-y);
		// Edge cases follow the javadoc. A zero dot product falls into sector 0 if cross is at
		// least 0, otherwise into sector 2.
		if( cross>=0 ) {
			sector = dot>=0 ? 0 : 1;
		} else {
			sector = dot>0 ? 3 : 2;
		}
		return sector;
	}
	
	/**
	 * Return positive distance of this point to a segment.
	 * @param a Start point of the segment.
	 * @param b End point of the segment.
	 * @return Distance from this point to the segment a-b.
	 */
	public final float distanceToSegment( Point a, Point b ) {
		float ac = distanceTo( a );
		float bc = distanceTo( b );
		float ab = b.distanceTo( a );
		float distance = Math.min( ac, bc );
		// If the perpendicular foot lies on the segment, use the triangle height (Heron's formula)
		// A segment of length 0 is a single point, so min( ac, bc ) is already the distance.
		if( ab>0 && ac*ac <= bc*bc+ab*ab && bc*bc <= ac*ac+ab*ab ) {
			float semiPerimeter = ac+bc+ab;
			semiPerimeter *= 0.5f;
			// Height is 2*area/ab. For a 3-4-5 triangle with ab=5, this gives 2*6/5 = 2.4. For a
			// point on the line, rounding can make the product slightly negative; it counts as 0.
			float height = (2.0f * (float)Math.sqrt(Math.max(0, semiPerimeter*(semiPerimeter-ac)*(semiPerimeter-bc)*(semiPerimeter-ab)))) / ab;
			distance = Math.min( distance, height );
		}
		return distance;
	}
	
	/**
	 * Return the distance from this position A to another position B.
	 * @return Euclidean distance.
	 */
	public final float distanceTo( Point p ) {
		return (float)Math.hypot( x-p.x, y-p.y );
	}
	
	/**
	 * Return the squared euclidean distance from this position A to another position B.
	 */
	public final float squaredDistanceTo( Point p ) {
		float dx = x-p.x;
		float dy = y-p.y;
		return dx*dx + dy*dy;
	}
	
	/**
	 * Store the midpoint between two sets of coordinates in mp.
	 */
	public static void midpoint( Point p1, Point p2, Point mp ) {
		mp.set( 0.5f*(p1.x+p2.x), 0.5f*(p1.y+p2.y) );
	}
	
	public final float angleBetween( Point p1, Point p2 ) {
		float directionToP2 = (float)Math.atan2( p2.y-y, p2.x-x );
		float directionToP1 = (float)Math.atan2( p1.y-y, p1.x-x );
		// Counter-clockwise angle from p1 to p2 around this point, in [0, 2pi).
		float angle = Angles.normalizeAngle( directionToP2-directionToP1 );
		return angle;
	}
	
	/**
	 * Test whether the segments AB and CD cross each other.
	 * @param a,b First segment.
	 * @param c,d Second segment.
	 * @return True if the segments cross.
	 */
	public final static boolean segmentsIntersect( Point a, Point b, Point c, Point d ) {
		// Touching or collinear segments return false, because only a strict sign change counts as
		// a crossing.
		if( ((a.x-c.x) * (c.y-d.y) - (a.y-c.y) * (c.x-d.x)) * ((b.x-c.x) * (c.y-d.y) - (b.y-c.y) * (c.x-d.x))>=0 ) return false;
		if( !(((c.x-a.x) * (a.y-b.y) - (c.y-a.y) * (a.x-b.x)) * ((d.x-a.x) * (a.y-b.y) - (d.y-a.y) * (a.x-b.x))<0) ) return false;
		return true;
	}
	
	@Override
	public boolean equals( Object other ) {
		// Exact float comparison. hashCode is not overridden to match, so Points do not work
		// reliably as hash keys.
		return other instanceof Point && ((Point)other).x==x && ((Point)other).y==y;
	}
}
