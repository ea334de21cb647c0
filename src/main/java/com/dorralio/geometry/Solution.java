/*
 * Records the outcome of solving a polygon: a status, a parameter count, failure and abort flags,
 * and a set of solved edge indices. The accessors combine these with a corner's own known-value
 * flags. Angles and lengths read as NaN unless the corner already had them or the status is
 * COMPLETE.
 */
package com.dorralio.geometry;

import java.io.Serializable;
import java.util.BitSet;

public class Solution implements Serializable {
	public Solution() {
	}
	
	public void copyFrom( Solution solution ) {
		status = solution.status;
		parameterCount = solution.parameterCount;
		failed = solution.failed;
		aborted = solution.aborted;
		// Clearing and then or-ing copies the bits, so the two solutions do not share one BitSet.
		solvedEdges.clear();
		solvedEdges.or( solution.solvedEdges );
	}
	
	public final SolveStatus getStatus() {
		return status;
	}
	
	public final boolean isValid() {
		return !failed;
	}
	
	public final boolean isComplete() {
		return status==SolveStatus.COMPLETE;
	}
	
	public final boolean canContinue( Polygon polygon ) {
		return !aborted;
	}

	public final int getParameterCount() {
		return parameterCount;
	}
	
	public final boolean hasUnsolvedEdge( Polygon polygon ) {
		for( Corner c : polygon.corners ) {
			if( !c.hasRightLength && !solvedEdges.get( c.index ) ) return true;
		}
		return false;
	}
	
	public final boolean isEdgeKnown( Corner c ) {
		return c.hasRightLength || parameterCount>0 && !solvedEdges.get( c.index );
	}
	
	public final boolean isEdgeSolvable( Corner c ) {
		return !failed && (c.hasAngle || !aborted && parameterCount>0);
	}
	
	public final float getAngle( Corner c ) {
		return c.hasAngle || status==SolveStatus.COMPLETE ? c.angle : Float.NaN;
	}
	
	public final float getLength( Corner c ) {
		return c.hasRightLength || status==SolveStatus.COMPLETE ? c.rightLength : Float.NaN;
	}

	SolveStatus status = SolveStatus.UNKNOWN;
	/**
	 * Starts at -1. For corners without their own value, isEdgeKnown and isEdgeSolvable need it
	 * above zero.
	 */
	int parameterCount = -1;
	boolean failed = false;
	boolean aborted = false;
	BitSet solvedEdges = new BitSet();
}
