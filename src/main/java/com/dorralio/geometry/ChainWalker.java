package com.dorralio.geometry;

/**
 * Algorithm for finding magnitude and direction of chained edges in the solver.
 */
class ChainWalker {
	/**
	 * Walks corners cyclically. The direction turns by pi minus each interior angle, so the result
	 * holds the chained edge vector.
	 */
	final Polygon polygon;
	public float sumX, sumY, angle;
	
	ChainWalker( Polygon polygon ) {
		this.polygon = polygon;
		sumX = 0;
		sumY = 0;
		angle = 0;
	}
	
	final void walkForward( int start, int end ) {
		int n = polygon.corners.size();
		// The start edge lies along +x, so the direction is relative to the first edge.
		sumX = polygon.corners.get( start ).rightLength;
		sumY = 0;
		angle = 0;
		
		int index = (start+1) % n;
		// The end corner is excluded. If end equals start, the walk covers every other corner
		// once.
		while( index!=end ) {
			Corner c = polygon.corners.get( index );
			angle += (float)Math.PI-c.angle;
			sumX += (float)Math.cos( angle ) * c.rightLength;
			sumY += (float)Math.sin( angle ) * c.rightLength;
			index = ++index % n;
		}
	}

	/**
	 * Walk backward on a chain of edges and accumulate positions and directions for a length computation.
	 * @param start Start corner index.
	 * @param end Corner up to which to walk (inclusive).
	 */
	final void walkBackward( int start, int end ) {
		int n = polygon.corners.size();
		int index = (start+n-1) % n;
		
		Corner c = polygon.corners.get( index );
		sumX = c.rightLength;
		sumY = 0;
		angle = 0;
		
		// Unlike walkForward, the end corner's edge is included. The turn uses the angle of the
		// corner just added.
		while( index!=end ) {
			angle += (float)Math.PI-c.angle;
			index = (index+n-1) % n;
			c = polygon.corners.get( index );
			sumX += (float)Math.cos( angle ) * c.rightLength;
			sumY += (float)Math.sin( angle ) * c.rightLength;
		}
	}
	
	public float getMagnitude() {
		return (float)Math.hypot( sumX, sumY );
	}
	
	public float getDirection() {
		return (float)Math.atan2( sumY, sumX );
	}
}
