/*
 * Axis-aligned box that grows to enclose points, padded points and other boxes by extending the
 * min and max fields of BoundingBox2. An empty flag makes the first inclusion set the extents
 * outright instead of merging them with the 0,0 left by reset.
 */
package com.dorralio.geometry;

public class BoundingBox extends BoundingBox2 {
	private boolean empty;
	
	public BoundingBox() {
		reset();
	}
	
	public final void reset() {
		minX = 0;
		minY = 0;
		maxX = 0;
		maxY = 0;
		empty = true;
	}
	
	public final void include( float x, float y ) {
		includeWithMargin( x, y, 0 );
	}
	
	public final void includeWithMargin( float x, float y, float margin ) {
		if( empty ) {
			empty = false;
			minX = x-margin;
			minY = y-margin;
			maxX = x+margin;
			maxY = y+margin;
		} else {
			minX = Math.min( minX, x-margin );
			minY = Math.min( minY, y-margin );
			maxX = Math.max( maxX, x+margin );
			maxY = Math.max( maxY, y+margin );
		}
	}
	
	public final void includePoint( Point p, float margin ) {
		includeWithMargin( p.x, p.y, margin );
	}
	
	public final void includeBounds( BoundingBox2 bb ) {
		if( empty ) {
			// An empty box takes bb's extents exactly and is no longer empty.
			copyFrom( bb );
			empty = false;
		} else {
			minX = Math.min( minX, bb.minX );
			minY = Math.min( minY, bb.minY );
			maxX = Math.max( maxX, bb.maxX );
			maxY = Math.max( maxY, bb.maxY );
		}
	}
	
	/**
	 * True for a single point or for a box with zero width or height, which includes an empty box.
	 */
	public final boolean isDegenerate() {
		return minX==maxX || minY==maxY;
	}
}
