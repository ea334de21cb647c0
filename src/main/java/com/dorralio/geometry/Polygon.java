/*
 * Solves a polygon whose corners each carry an optional interior angle and an optional length for
 * the edge they own (rightLength), fills in the missing values, then places the corners in the
 * plane. analyze counts the gaps and rejects impossible angle sums. It then picks a complete*
 * solver by the pattern of gaps: three angles; two angles and one length; or at most one angle and
 * two lengths. On COMPLETE it calls layOutCorners, which puts the old coordinates back if the new
 * outline self-intersects. Most solvers zero the unknown length, sum the known chain with
 * ChainWalker, solve the closing condition, and keep the root whose angles lie nearest each
 * corner's current vertex angle. ensureDegreesOfFreedom and its helpers go the other way, clearing
 * given values near a start corner until enough are unknown; every method reads and writes the
 * shared corners list in place.
 */
package com.dorralio.geometry;

import com.dorralio.Log2;

public class Polygon extends Polygon2 {
	
	/**
	 * Threshold for the near-parallel test: a sine strictly between minus and plus this value
	 * means the walk's angle lies within 6 degrees of a multiple of pi, and that sine is the
	 * divisor of the linear solve that follows.
	 */
	private static final float SIN_SIX_DEGREES = (float) Math.sin( ((float)Math.PI/180f) * 6f);
	
	/**
	 * Solves the missing angles at index_A and index_L and the missing length of the edge owned by
	 * index_A. Returns CONTRADICTION when the closing condition has no real root or no
	 * non-negative root.
	 */
	private SolveStatus completeEdgeBetweenVertices( int index_A, int index_L ) {
		Log2.verboseValues( "Polygon.completeTarget_ALxA", index_A, index_L);

		Corner corner_A = corners.get( index_A);
		// The unknown length must be 0 before walking, so both walks sum only the known parts of
		// the ring; it stays 0 if CONTRADICTION is returned.
		corner_A.rightLength = 0f;
		
		ChainWalker walkAL = new ChainWalker( this);
		walkAL.walkForward( index_A, index_L);
		
		ChainWalker walkLA = new ChainWalker( this);
		walkLA.walkForward( index_L, index_A);
		
		float magnitude =	walkLA.getMagnitude();
		
		// The length dx solves (dx + walkAL.sumX)² + walkAL.sumY² = magnitude², magnitude being
		// the span of the L-to-A chain. Example: sumX = -5, sumY = 3, magnitude = 5 gives dd = 16,
		// dp = 4, dx1 = 1, dx2 = 9.
		float dd = magnitude * magnitude - walkAL.sumY * walkAL.sumY; 
		if (dd < 0f) {
			return SolveStatus.CONTRADICTION;
		}
		
		// Position x of target-edge
		float dp = (float) Math.sqrt( dd);
		// For nonzero magnitude, dd >= 0 implies |sumY| <= magnitude, so acos gets a valid
		// argument.
		float alpha_1 = (float) Math.acos( walkAL.sumY / magnitude);
		float alpha_target1 = walkLA.getDirection();

		// Possible solution #1 & weight
		float dx1 = -walkAL.sumX - dp;
		// The two solutions differ only in the sign applied to alpha_1, giving the two mirror
		// placements.
		float vertexAngle_A1 = Angles.normalizeAngle( walkLA.angle + (float)Math.PI/2f + alpha_1 - alpha_target1);
		float vertexAngle_L1 = Angles.normalizeAngle( walkAL.angle - (float)Math.PI/2f - alpha_1 + alpha_target1);
		// Weight sums the absolute gaps between the proposed and current vertex angles of both
		// corners, so the solution closest to the present shape wins.
		float weight1 =	Math.abs( vertexAngle_A1 - corner_A.getVertexAngle()) +
		             	Math.abs( vertexAngle_L1 - corners.get( index_L).getVertexAngle());

		// Possible solution #2 & weight
		float dx2 = -walkAL.sumX + dp;
		float vertexAngle_A2 = Angles.normalizeAngle( walkLA.angle + (float)Math.PI/ 2f - alpha_1 - alpha_target1);
		float vertexAngle_L2 = Angles.normalizeAngle( walkAL.angle - (float)Math.PI/2f + alpha_1 + alpha_target1);
		float weight2 = Math.abs( vertexAngle_A2 - corner_A.getVertexAngle()) +
					 	Math.abs( vertexAngle_L2 - corners.get( index_L).getVertexAngle());
		
		// Choose solution with least weight and modify target
		if (dx2 < 0f) {
			return SolveStatus.CONTRADICTION;
		}
		
		// Solution 1 needs a strictly positive dx1 and a strictly smaller weight; ties and dx1 = 0
		// fall to solution 2.
		if ((dx1 > 0f) && (weight1 < weight2)) {
			corners.get( index_A).rightLength = dx1;
			corners.get( index_A).angle = vertexAngle_A1;
			corners.get( index_L).angle = vertexAngle_L1;
		} else {
			corners.get( index_A).rightLength = dx2;
			corners.get( index_A).angle = vertexAngle_A2;
			corners.get( index_L).angle = vertexAngle_L2;
        }
        return SolveStatus.COMPLETE;
    }

    /**
     * Solves the length owned by index_L and the angles at index_A1 and index_A2 when neither
     * missing angle touches the unknown edge. analyze passes as index_A2 the missing-angle corner
     * reached first going forward from index_L.
     */
    private SolveStatus completeThreeVertexTarget( int index_A1, int index_L, int index_A2) {
        SolveStatus solveStatus;
        Log2.verboseValues( "Polygon.completeTarget_AxLxA1", index_A1, index_L);
        Log2.verboseValue( "Polygon.completeTarget_AxLxA2", index_A2);

		// Zeroed so the walks skip the unknown edge; it stays 0 on CONTRADICTION.
		corners.get( index_L).rightLength = 0f;
		
		ChainWalker walkLA2 = new ChainWalker( this);
		walkLA2.walkForward( index_L, index_A2);
		
		ChainWalker walkA1A2 = new ChainWalker( this);
		// Walks from the corner after L backward to A1, covering the known chain on the other side
		// of the unknown edge.
		walkA1A2.walkBackward(( index_L + 1) % corners.size(), index_A1);
		
		ChainWalker walkA2A1 = new ChainWalker( this);
		walkA2A1.walkForward( index_A2, index_A1);

		// Closing condition: (dx + walkA1A2.sumX + walkLA2.sumX)² + v1² = magnitude². Example: X
		// sums -2 and -3, v1 = 6, magnitude = 10 give dd = 64, dp = 8, dx1 = -3, dx2 = 13; dx1 is
		// not positive, so solution 2 is taken.
		float v1 = walkLA2.sumY - walkA1A2.sumY;
		float magnitude =	walkA2A1.getMagnitude();
		float dd = magnitude * magnitude - v1 * v1;
		if (dd < 0f) {
			return SolveStatus.CONTRADICTION;
		}
		
		// Position x of target-edge
		float dp = (float) Math.sqrt( dd);
		// asin stays within [-pi/2, pi/2] and needs |v1| <= magnitude, which dd >= 0 ensures for
		// nonzero magnitude.
		float alpha_a1 = (float) Math.asin( v1 / magnitude);
		float alpha_A2 = walkA2A1.getDirection();

		// Possible solution #1 & weight
		float dx1 = -walkA1A2.sumX - walkLA2.sumX - dp;
		float vertexAngle_A1 = Angles.normalizeAngle( walkA1A2.angle + (float)Math.PI - alpha_a1 + walkA2A1.angle - alpha_A2);
		float vertexAngle_A2 = Angles.normalizeAngle( walkLA2.angle - (float)Math.PI + alpha_a1 + alpha_A2);
		float weight1 =	Math.abs( vertexAngle_A1 - corners.get( index_A1).getVertexAngle()) +
					 	Math.abs( vertexAngle_A2 - corners.get( index_A2).getVertexAngle());

		// Possible solution #2 & weight
		float dx2 = -walkA1A2.sumX - walkLA2.sumX + dp;
		float vertexAngle_A1_2 = Angles.normalizeAngle( walkA1A2.angle + alpha_a1 + walkA2A1.angle - alpha_A2);
		float vertexAngle_A2_2 = Angles.normalizeAngle( walkLA2.angle - alpha_a1 + alpha_A2);
		float weight2 =	Math.abs( vertexAngle_A1_2 - corners.get( index_A1).getVertexAngle()) +
						Math.abs( vertexAngle_A2_2 - corners.get( index_A2).getVertexAngle());

		// Choose solution with least weight and modify target
		if (dx2 < 0f) {
			solveStatus = SolveStatus.CONTRADICTION;
		} else {
            if ((dx1 > 0f) && (weight1 < weight2)) {
                corners.get( index_L).rightLength = dx1;
                corners.get( index_A1).angle = vertexAngle_A1;
                corners.get( index_A2).angle = vertexAngle_A2;
            } else {
                corners.get( index_L).rightLength = dx2;
                corners.get( index_A1).angle = vertexAngle_A1_2;
                corners.get( index_A2).angle = vertexAngle_A2_2;
            }
            solveStatus = SolveStatus.COMPLETE;
        }

        return solveStatus;
	}
	
	/**
	 * Solves three missing angles with all lengths known by treating the three corners as a
	 * triangle and fitting its angles.
	 */
	private SolveStatus completeThreeAngleTarget( int[] _index_A) {
		Log2.verboseValues( "Polygon.completeTarget_AxAxA1", _index_A[0], _index_A[1]);
		Log2.verboseValue( "Polygon.completeTarget_AxAxA2", _index_A[2]);

		int i;
		float lengths[] = new float[3];
		float[] angles = {0f, 0f, 0f};
		// For triangle side i to i+1: adjacent corners use their edge length; otherwise the walk's
		// straight-line span is the side, and the angle between chain and side is added as an
		// offset at both end corners.
		for (i=0; i<3; i++) {
			int deltaIndex = (_index_A[i] + 1) % corners.size();
			boolean successorEdge = deltaIndex == _index_A[(i + 1)%3];
			if (successorEdge) {
				lengths[i] = corners.get( _index_A[i]).rightLength;
			} else {
				ChainWalker walkA_A = new ChainWalker( this);
				walkA_A.walkForward( _index_A[i], _index_A[(i + 1)%3]);	
				lengths[i] = walkA_A.getMagnitude();
				
				float deltaAngleTarget = walkA_A.getDirection();
				angles[i] += deltaAngleTarget;
				angles[(i + 1)%3] += walkA_A.angle - deltaAngleTarget;
			}
		}
		
		float alpha;
		float[][] vertexAngle = {new float[3],new float[3]};
		float targetAngle = (float) Math.PI;
		for (i=0; i<2; i++) {
			float lengthCosOpposite = ( lengths[(i + 1) % 3]);
			float lengthCosAdjacent1 = ( lengths[(i + 2) % 3]);
			float lengthCosAdjacent2 = ( lengths[i]);
			float divisor = (2f * lengthCosAdjacent1 * lengthCosAdjacent2);
			// Law of cosines for the angle at triangle vertex i between sides lengths[i] and
			// lengths[(i+2)%3], opposite lengths[(i+1)%3]. Example {3, 4, 5}: i = 0 gives (25 + 9
			// - 16) / 30 = 0.6, alpha ≈ 0.927 rad.
			float cosOpposite = (lengthCosAdjacent1 * lengthCosAdjacent1 + lengthCosAdjacent2 * lengthCosAdjacent2 - lengthCosOpposite * lengthCosOpposite) / divisor;
			
			// A cosine of exactly ±1 is a flat triangle; beyond that the sides cannot form a
			// triangle; both are rejected.
			if (cosOpposite >= 1f || cosOpposite <= -1f) {
				return SolveStatus.CONTRADICTION;
			}
			
			alpha = (float)Math.acos( cosOpposite);
			vertexAngle[0][i] = Angles.normalizeAngle( angles[i] + alpha);
			vertexAngle[1][i] = Angles.normalizeAngle( angles[i] - alpha);
			// The third triangle angle is pi minus the first two, so it needs no cosine.
			targetAngle -= alpha;
		}
		// Row 0 adds and row 1 subtracts each triangle angle: the triangle and its mirror image.
		vertexAngle[0][2] = Angles.normalizeAngle( angles[2] + targetAngle);
		vertexAngle[1][2] = Angles.normalizeAngle( angles[2] - targetAngle);
		
		// Choose solution with least weight and modify target
		float weight;
		float minimalWeight = 0;
		int minimalWeightIndex = 0;
		for (i=0; i<2; i++) {
			int j;
			weight = 0f;
			for (j=0; j<3; j++) {
				weight += Math.abs( vertexAngle[i][j] - corners.get( _index_A[j]).getVertexAngle());
			}
			// i == 0 seeds the minimum; on a tie row 0 is kept.
			if ((i==0) || (weight < minimalWeight)) {
				minimalWeight = weight;
				minimalWeightIndex = i; 
			}
		}
		for (i=0; i<3; i++) {
			corners.get( _index_A[i]).angle = vertexAngle[minimalWeightIndex][i];
		}

		return SolveStatus.COMPLETE;
	}
	
	/**
	 * Solves the length owned by index_A2 and the angles at the corner after it and at index_A1,
	 * for the case where one missing angle sits at the far end of the unknown edge.
	 */
	private SolveStatus completeEdgeAfterVertex( int index_A1, int index_A2) {
		Log2.verboseValues( "Polygon.completeTarget_AxLA", index_A1, index_A2);

		int index_L = (index_A2 + 1) % corners.size();
		// corner_L is the corner at index_A2, which owns the unknown edge; index_L is the next
		// corner. It stays at 0 on CONTRADICTION.
		Corner corner_L = corners.get( index_A2);
		corner_L.rightLength = 0f;
		
		ChainWalker walkLA1 = new ChainWalker( this);
		walkLA1.walkBackward( index_L, index_A1);
		
		ChainWalker walkA1L = new ChainWalker( this);
		walkA1L.walkBackward( index_A1, index_L);
		
		float magnitude =	walkA1L.getMagnitude();

		// Same closing quadratic as completeEdgeBetweenVertices, built from backward walks.
		float dd = magnitude * magnitude - walkLA1.sumY * walkLA1.sumY;
		if (dd < 0f) {
			return SolveStatus.CONTRADICTION;
		}
		
		// Position x of target-edge
		float dp = (float) Math.sqrt( dd);
		float alpha_A1 = (float) Math.acos( walkLA1.sumY / magnitude);
		float alpha_target1 = walkA1L.getDirection();

		// Possible solution #1 & weight
		float dx1 = -walkLA1.sumX - dp;
		float vertexAngle_L1 = Angles.normalizeAngle( walkA1L.angle + (float)Math.PI/2f + alpha_A1 - alpha_target1);
		float vertexAngle_A1_1 = Angles.normalizeAngle( walkLA1.angle - (float)Math.PI/2f - alpha_A1 + alpha_target1);
		float weight1 = Math.abs( vertexAngle_L1 - corners.get( index_L).getVertexAngle()) +
					 	Math.abs( vertexAngle_A1_1 - corners.get( index_A1).getVertexAngle());

		// Possible solution #2 & weight
		float dx2 = -walkLA1.sumX + dp;
		float vertexAngle_L2 = Angles.normalizeAngle( walkA1L.angle + (float)Math.PI/ 2f - alpha_A1 - alpha_target1);
		float vertexAngle_A1_2 = Angles.normalizeAngle( walkLA1.angle - (float)Math.PI/2f + alpha_A1 + alpha_target1);
		float weight2 =	Math.abs( vertexAngle_L2 - corners.get( index_L).getVertexAngle()) +
					 	Math.abs( vertexAngle_A1_2 - corners.get( index_A1).getVertexAngle());
		
		// Choose solution with least weight and modify target
		if (dx2 < 0f) {
			return SolveStatus.CONTRADICTION;
		}
		
		if ((dx1 > 0f) && (weight1 < weight2)) {
			corner_L.rightLength = dx1;
			corners.get( index_L).angle = vertexAngle_L1;
			corners.get( index_A1).angle = vertexAngle_A1_1;
		} else {
			corner_L.rightLength = dx2;
			corners.get( index_L).angle = vertexAngle_L2;
			corners.get( index_A1).angle = vertexAngle_A1_2;
		}
		return SolveStatus.COMPLETE;
	}
	
	/**
	 * Leaves at least two edge lengths unknown for analyze's one-angle two-length case.
	 * missingLengthCount must be the current count; false is returned only when no second edge
	 * could be picked.
	 */
	private boolean ensureTwoMissingLengths( int missingLengthCount, Corner startCorner) {
		boolean keepPreviousSolution;
		
		if (missingLengthCount < 2) {
			Corner cornerWithMissingAngle = null;
			int cornerCount = corners.size();
			// The missing angle is set to (n-2)·pi minus the given angles so orientations below
			// are defined; if several are missing, only the last one found receives it.
			float angleSum = (cornerCount - 2) * (float)Math.PI;
			
			for (Corner corner : corners) {
				if (corner.hasAngle) {
					angleSum -= corner.angle;
				} else {
					cornerWithMissingAngle = corner;
				}
			}
			
			if (cornerWithMissingAngle != null)
				cornerWithMissingAngle.angle = angleSum; 
			
			// First edge to leave unknown: with one length missing, that edge; with none, the
			// longer of the two edges meeting at startCorner, startCorner's own on a tie.
			int indexToClearLength = 0;
			if (missingLengthCount != 0) {
				for (indexToClearLength=0; indexToClearLength<corners.size(); ++indexToClearLength) {
					if (!corners.get( indexToClearLength).hasRightLength) break;
				}
				if (indexToClearLength >= corners.size()) {
					indexToClearLength = -1;
				}
			} else {
				Corner leftPreviousCorner = startCorner.getPrevious();
				if (leftPreviousCorner.rightLength > startCorner.rightLength) {
					Log2.infoValue( "Polygon.ensureTwoMissingTargetLengths - remove length", leftPreviousCorner.index + 0.5f);
					leftPreviousCorner.clearRightLength();
					indexToClearLength = leftPreviousCorner.index;
				} else {
					Log2.infoValue( "Polygon.ensureTwoMissingTargetLengths - remove length", startCorner.index + 0.5f);
					startCorner.clearRightLength();
					indexToClearLength = startCorner.index;
				}
			}
			
			float[] orientationAngles = new float[cornerCount]; 
			orientationAngles[0] = 0f;
			// Orientation of each edge relative to edge 0: each corner turns the heading by angle
			// - pi. A square with pi/2 corners gives 0, -pi/2, -pi, -3pi/2.
			for (int corner=1; corner<cornerCount; ++corner) {
				orientationAngles[corner] = orientationAngles[corner-1] - (float)Math.PI + corners.get( corner).angle;
			}
			
			Corner alternativeCornerToClearLength = null;
			float weight = 0f;
			for (int candidate=0; candidate<cornerCount; ++candidate) {
				Corner corner = corners.get( candidate);

				if (candidate != indexToClearLength) {
					// Counts corners from the pair of edges at startCorner: forward from
					// startCorner's edge, backward from the edge before it.
					int distance = Math.min( (candidate + cornerCount - startCorner.index) % cornerCount, 
							 (startCorner.index - 1 + cornerCount - candidate) % cornerCount);

					// Prefer edges far from parallel to the cleared edge
					float angle_LiA = Math.abs( Angles.normalizeSignedAngle( orientationAngles[candidate] - orientationAngles[indexToClearLength]));
					// nonParallelRange is 0 for parallel or antiparallel edges and pi/2 for
					// perpendicular ones; above 40° it is raised to pi/2, so all clearly
					// non-parallel candidates tie on this term.
					float nonParallelRange = (float)Math.PI/2f - Math.abs( angle_LiA - (float)Math.PI/2f);
					if (nonParallelRange > 40f * ((float)Math.PI/180f)) {
						nonParallelRange = (float)Math.PI/2f;
					}
					
					// The factors put angle first, then distance, then length while lengths stay
					// under 567. A perpendicular candidate at distance 1 with length 10 scores
					// about 88647; one 20° off parallel gets only about 19823 from its angle term.
					// The highest score is cleared.
					float candidateWeight = nonParallelRange * 56789f - distance * 567f + corner.rightLength;
					if ((alternativeCornerToClearLength == null) || (candidateWeight > weight)) {
						weight = candidateWeight;
						alternativeCornerToClearLength = corner;
					}
				}
			}
			if (alternativeCornerToClearLength == null) {
				keepPreviousSolution = false;
				Log2.error( "Polygon.ensureTwoMissingTargetLengths - No 2nd target edge length specified");					
			} else {
				Log2.infoValue( "Polygon.ensureTwoMissingTargetLengths - remove length", alternativeCornerToClearLength.index + 0.5f);
				alternativeCornerToClearLength.clearRightLength();
				keepPreviousSolution = true;
			}
		} else { // Currently at least two lengths are missing, nothing needs to be done
			keepPreviousSolution = true;
		}
		return keepPreviousSolution;
	}

	/**
	 * Solves two non-adjacent missing lengths with all angles known, as a linear system whose
	 * divisor is the sine of the walk's angle.
	 */
	private SolveStatus completeTwoLengthTarget( int index_L1, int index_L2) {
		Log2.verboseValues( "Polygon.completeTarget_LxL", index_L1, index_L2);
		
		corners.get( index_L1).rightLength = 0f;
		corners.get( index_L2).rightLength = 0f;
		
		ChainWalker walk = new ChainWalker( this);
		// The unknown lengths are 0 here, so the walk's angle relates the directions of the two
		// unknown edges.
		walk.walkBackward(( index_L1 + 1) % corners.size(), index_L2);
			
		float alpha_target_L1 = walk.angle;
		float sin_L1 = (float) Math.sin( alpha_target_L1);
		if ((sin_L1 > -SIN_SIX_DEGREES) && (sin_L1 < SIN_SIX_DEGREES)) {
			return SolveStatus.UNSPECIFIED_PARALLELS;
		}

		ChainWalker walkL2 = new ChainWalker( this);
		walkL2.walkForward( index_L1, index_L2);

		SolveStatus solveStatus;
		// The y difference fixes one length through division by the sine, and the x sums then give
		// the other. Example: difference 2 and sine 0.5 give magnitude_L1 = 4. Corner L1 receives
		// magnitude_L2 and corner L2 receives magnitude_L1.
		float magnitude_L1 = (walkL2.sumY - walk.sumY) / sin_L1;
		float magnitude_L2 = -walk.sumX - walkL2.sumX - (float) Math.cos( alpha_target_L1) * magnitude_L1;
		// A negative length means CONTRADICTION; both edges stay at 0.
		if ((magnitude_L2 < 0f) || (magnitude_L1 < 0f)) {
			solveStatus = SolveStatus.CONTRADICTION;
		} else {
	
			corners.get( index_L1).rightLength = magnitude_L2;
			corners.get( index_L2).rightLength = magnitude_L1;
			solveStatus = SolveStatus.COMPLETE;
		}
		
		return solveStatus;
	}

	/**
	 * When every corner has an angle, one is cleared: the non-right angle nearest startIndex in
	 * either direction, the lowest index on ties. Nothing is cleared if any angle is already
	 * missing or all are right angles.
	 */
	private void ensureAngleSum( int startIndex) {

		int cornerCount = corners.size();
		Corner cornerToRemoveAngle = null;
		int distance = 0;
		int countWithDefinedAngle = 0;
		
		for (int index = 0; index < cornerCount; ++index) {
			Corner corner = corners.get( index);
			if (corner.hasAngle) {
				++countWithDefinedAngle;
				if (!corner.isRightAngle()) {
					int candidateDistance = Math.min( (index + cornerCount - startIndex) % cornerCount, 
																 (startIndex + cornerCount - index) % cornerCount);
					if ((cornerToRemoveAngle == null) || (candidateDistance < distance)) {
						distance = candidateDistance;
						cornerToRemoveAngle = corner;
					}
				}
			}
		}
		
		if (countWithDefinedAngle == cornerCount) {
			if (cornerToRemoveAngle != null) {
				Log2.infoValue( "Polygon.ensureAngleSum - remove angle", cornerToRemoveAngle.index);
				cornerToRemoveAngle.clearAngle();
			}
		}
	}
	
	/**
	 * Clears one known length other than the one at index. The score favours edges far from
	 * parallel to edge index, with length deciding among those beyond 40°. The factor is 567 and
	 * there is no distance term.
	 */
	private boolean removeNonParallelLength( int index) {
		float angle_LL2;
		Corner corner;
		float weight = 0f;
		Corner candidateToRemove = null;
		
		int cornerCount = corners.size();
		float[] orientationAngles = new float[cornerCount];
		orientationAngles[0] = 0f;
		for (int i=1; i<cornerCount; ++i) {
			orientationAngles[i] = orientationAngles[i-1] - (float)Math.PI + corners.get( i).angle; 
		}
		
		for (int candidate=0; candidate<cornerCount; ++candidate) {
			if (candidate != index) {
				corner = corners.get( candidate);
				if (corner.hasRightLength) {
					angle_LL2 = Math.abs( Angles.normalizeSignedAngle( orientationAngles[candidate] - orientationAngles[index]));
					float nonParallelRange = (float)Math.PI/2f - Math.abs( angle_LL2 - (float)Math.PI/2f);
					if (nonParallelRange > 40f * ((float)Math.PI/180f)) {
						nonParallelRange = (float)Math.PI/2f;
					}
					
					float candidateWeight = nonParallelRange * 567f + corner.rightLength;
					if ((candidateToRemove == null) || (candidateWeight > weight)) {
						weight = candidateWeight;
						candidateToRemove = corner;
					}
				}
			}
		}
		
		boolean targetRemoved;
		
		if (candidateToRemove == null) {
			Log2.error( "Polygon.removeNonParallelTargetEdgeLength - No target edge length specified");
			targetRemoved = false;
		} else {
			Log2.infoValue( "Polygon.removeNonParallelTargetEdgeLength - remove length", candidateToRemove.index + 0.5f);
			candidateToRemove.clearRightLength();
			targetRemoved = true;
		}
		
		return targetRemoved;
	}
	
	/**
	 * Both ends of the unknown edge lack angles, so the edge is the straight line across the known
	 * chain from index+1 round to index. Its length is the walk's span, and the walk's direction
	 * splits the walk's angle between the two corners; the result is always COMPLETE.
	 */
	private SolveStatus completeLengthBetweenAngles( int index) {
		Log2.verboseValue( "Polygon.completeTarget_ALA", index);
		
		ChainWalker walk = new ChainWalker( this);
		walk.walkForward(( index + 1) % corners.size(), index);

		corners.get( index).rightLength = walk.getMagnitude();
		float walkDirection = Angles.normalizeAngle( walk.getDirection());
		corners.get( index).angle = walk.angle - walkDirection;
		corners.get(( index + 1) % corners.size()).angle = walkDirection;
	
		return SolveStatus.COMPLETE;
	}
	
	/**
	 * Solves two adjacent missing lengths, owned by index_L and index_L+1, with all angles known.
	 * Walking from index_L2 back to itself covers the whole ring with both edges at 0.
	 */
	private SolveStatus completeParallelLengths( int index_L) {
		Log2.verboseValue( "Polygon.completeTarget_LL", index_L);
		
		int index_L2 = (index_L + 1) % corners.size();
		corners.get( index_L).rightLength = 0f;
		corners.get( index_L2).rightLength = 0f;
		
		ChainWalker walk = new ChainWalker( this);
		walk.walkBackward( index_L2, index_L2);
			
		float alpha_target_L1 = walk.angle;
		float sin_L1 = (float) Math.sin( alpha_target_L1);

		SolveStatus solveStatus;
		if ((sin_L1 > -SIN_SIX_DEGREES) && (sin_L1 < SIN_SIX_DEGREES)) {
			solveStatus = SolveStatus.UNSPECIFIED_PARALLELS;
		} else {
			// The loop's y sum fixes magnitude_L2 through the sine, then its x sum gives
			// magnitude_L1. Example: sumY = -2, sumX = -3, sine 0.5, cosine 0.866 give
			// magnitude_L2 = 4 and magnitude_L1 = 3 - 3.464 < 0, so CONTRADICTION.
			float magnitude_L2 = -walk.sumY / sin_L1;
			float magnitude_L1 = -walk.sumX - (float) Math.cos( alpha_target_L1) * magnitude_L2;
			if ((magnitude_L1 < 0f) || (magnitude_L2 < 0f)) {
				solveStatus = SolveStatus.CONTRADICTION;
			} else {
				corners.get( index_L).rightLength = magnitude_L1;
				corners.get( index_L2).rightLength = magnitude_L2;
				solveStatus = SolveStatus.COMPLETE;
			}
		}
	
		return solveStatus;
	}
	
	/**
	 * Recomputes every corner's x and y from the solved angles and lengths, with corner 0 at the
	 * origin. If the outline self-intersects it puts the saved coordinates back and returns false;
	 * angles and lengths keep their solved values.
	 */
	private boolean layOutCorners() {
		
		int numberOfCorners = corners.size();
		float[] cornerCoordinates_x = new float[numberOfCorners];
		float[] cornerCoordinates_y = new float[numberOfCorners];
		
		for (int i=0; i<numberOfCorners; ++i) {
			Corner corner = corners.get( i);
			cornerCoordinates_x[i] = corner.x;
			cornerCoordinates_y[i] = corner.y;
		}
		float x = 0f;
		float y = 0f;

		float[] orientationAngles = new float[numberOfCorners];
		orientationAngles[0] = 0f;
		for (int i=1; i<numberOfCorners; ++i) {
			orientationAngles[i] = orientationAngles[i-1] - (float)Math.PI + corners.get( i).angle; 
		}
		
		// Find the edge with the largest total length of edges aligned to it (modulo 90 degrees)
		float[] weight = new float[numberOfCorners];
		for (int i=0; i<numberOfCorners; ++i) {
			// Aligned edges share the same group sum, so counting each edge's own length 1.001
			// times lets the longest edge in the group win.
			weight[i] = (1.001f * corners.get( i).rightLength);
		}
		for (int i=0; i<numberOfCorners-1; ++i) {
			for (int k=i+1; k<numberOfCorners; ++k) {
				// Reducing the difference into [-pi/4, pi/4) makes parallel and perpendicular
				// edges both count as aligned, within 0.0005 rad.
				float angle_ik2 = orientationAngles[k] - orientationAngles[i];
				while (angle_ik2 < -0.25f*(float)Math.PI) {
					angle_ik2 += 0.5f*(float)Math.PI;
				}
				while (angle_ik2 >= 0.25f*(float)Math.PI) {
					angle_ik2 -= 0.5f*(float)Math.PI;
				}
				if ((angle_ik2 > -0.0005f) && (angle_ik2 < 0.0005f)) {
					weight[i] += corners.get( k).rightLength;
					weight[k] += corners.get( i).rightLength;
				}
			}
		}
		
		// Ties keep the lowest index.
		int indexLongestEdge = 0;
		for (int i=1; i<numberOfCorners; ++i) {
			if (weight[i] > weight[indexLongestEdge]) {
				indexLongestEdge = i;
			}
		}
		
		// Rotate so that this edge stays within 45 degrees of its current orientation (modulo 90 degrees)
		float currentEdgeAngle = corners.get( indexLongestEdge).getEdgeAngle();
		float theta = -orientationAngles[indexLongestEdge];
		while (currentEdgeAngle - 0.25f*(float)Math.PI > orientationAngles[indexLongestEdge] + theta) {
			theta += 0.5f*(float)Math.PI;
		}
		while (currentEdgeAngle + 0.25f*(float)Math.PI <= orientationAngles[indexLongestEdge] + theta) {
			theta -= 0.5f*(float)Math.PI;
		}

		// Walk the polygon and adjust coordinates of the corners
		Corner prevCorner, corner = corners.get( 0);
		corner.set( 0f, 0f);

		// Each corner is reached along the previous corner's edge, then the heading turns by pi -
		// angle, matching the orientation recurrence. The last edge back to corner 0 is not
		// walked, so closing the outline depends on the solver's values.
		for (int i=1; i<numberOfCorners; ++i) {
			prevCorner = corner;
			x += (float) Math.cos( theta ) * prevCorner.rightLength;
			y += (float) Math.sin( theta ) * prevCorner.rightLength;
			corner = corners.get( i);
			corner.set( x, y);
			theta -= (float) Math.PI - corner.angle;
		}

		if (selfIntersects()) {
			for (int i=0; i<numberOfCorners; ++i) {
				corner = corners.get( i);
				corner.x = cornerCoordinates_x[i];
				corner.y = cornerCoordinates_y[i];
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Clears solution.solvedEdges, fills parameterCount, failed, aborted and status, and may write
	 * solved values into corners. TARGET_REMOVED is returned only after a length was cleared and
	 * analyze ran again.
	 */
	public RemovalResult analyze( Solution solution) {
		int i;
		solution.solvedEdges.clear();
		
		// Only the first three missing indices are stored, in ascending order; the counts keep
		// running past that.
		final int CACHESIZE = 3;
		int[] missingAngles = new int[CACHESIZE];
		int[] missingLengths = new int[CACHESIZE];
			
		int nrMissingAngles = 0;
		int nrMissingLengths = 0;
		int numberOfCorners = corners.size();
		float angleSum = (float)Math.PI * (numberOfCorners - 2);
		
		for (i=0; i<numberOfCorners; ++i) {
			final Corner corner = corners.get( i);
			
			if (!corner.hasAngle) {
				if (nrMissingAngles<CACHESIZE) {
					missingAngles[nrMissingAngles] = i;
				}
				++nrMissingAngles;
			} else {
				angleSum -= corner.angle;
			}

			if (!corner.hasRightLength) {
				if (nrMissingLengths<CACHESIZE) {
					missingLengths[nrMissingLengths] = i;
				}
				++nrMissingLengths;
			}
		}
		
		// With no angle missing, one still counts as missing: 0 angles and 3 lengths give 1 + 3 -
		// 3 = 1.
		solution.parameterCount = Math.max( nrMissingAngles, 1) + nrMissingLengths - 3;
		solution.failed = nrMissingAngles == 0;
		solution.aborted = (solution.parameterCount == 0) || (nrMissingAngles <= 1); 
		
		// The single missing angle follows from the interior angle sum (n-2)·pi.
		if (nrMissingAngles == 1) {
			corners.get( missingAngles[0]).angle = angleSum;
		}

		// Mark missing edges whose other missing edges are all pairwise nearly parallel
		if (nrMissingAngles <= 1 && nrMissingLengths >= 3) {
			
			float[] orientationAngles = new float[numberOfCorners];
				
			orientationAngles[0] = 0f;
			for (i=1; i<numberOfCorners; ++i) {
				orientationAngles[i] = orientationAngles[i-1] - (float)Math.PI + corners.get( i).angle; 
			}
			
			// For each corner, counts the nearly parallel pairs among the missing edges that do
			// not include it.
			int[] crossingNr = new int[numberOfCorners];
			for (i=0; i<numberOfCorners; ++i) {
				crossingNr[i] = 0;
			}

			// try each edge-combination
			for (i=0; i<numberOfCorners-1; ++i) {
				if (!corners.get( i).hasRightLength) {
					for (int k=i+1; k<numberOfCorners; ++k) {
						if (!corners.get( k).hasRightLength) {
							// The difference is reduced into [-pi/2, pi/2) so antiparallel edges
							// count as parallel; 0.10995574 rad is the tolerance.
							float dd = orientationAngles[k] - orientationAngles[i];
							while (dd < -0.5f*(float)Math.PI)
								dd += (float)Math.PI;
							while (dd >= 0.5f*(float)Math.PI)
								dd -= (float)Math.PI;
							if (dd > -0.10995574f && dd < 0.10995574f) {
								int j;
								for (j=0; j<numberOfCorners; ++j)
									if (j != i && j != k)
										++crossingNr[j];
							}
						}
					}
				}
			}

			// A missing edge is marked when every pair of the other nrMissingLengths-1 missing
			// edges is nearly parallel. With 3 missing lengths the target is 1: an edge is marked
			// when the other two are nearly parallel.
			int searchLiCrossingNumber = (nrMissingLengths-1)*(nrMissingLengths-2)/2;
			for (i=0; i<numberOfCorners; ++i) {
				if (!corners.get( i).hasRightLength) {
					if (crossingNr[i] == searchLiCrossingNumber) {
						solution.solvedEdges.set( i);
					}
				}
			}
		}
		
		// Rejects given angles that already exceed (n-2)·pi, or a single missing angle that would
		// exceed 2·pi.
		if ((nrMissingAngles > 0 && angleSum < 0f) ||
			(nrMissingAngles == 1 && angleSum > 2f * (float)Math.PI)) {
			
			// The logged value is the sum of the given angles in degrees, at 57.29578 degrees per
			// radian.
			Log2.infoValues( "Sum of specified angles is \u00b0 for n",
					           ((numberOfCorners - 2) * (float)Math.PI - angleSum) * 57.29578f,
					           numberOfCorners);
			solution.status = SolveStatus.WRONG_ANGLE_SUM;
		} else {

			if (nrMissingAngles == 3 && nrMissingLengths == 0) {
				solution.status = completeThreeAngleTarget( missingAngles);
			} else if (nrMissingAngles == 2 && nrMissingLengths == 1) {
                // 2*Angles - 1*length:
				// - Check if edge to find is between one of the corners with a missing angle
				if (missingAngles[0] == missingLengths[0]) {
					// Both ends of edge L lack angles, so it is the closing edge.
					if (missingAngles[1] == missingLengths[0]+1) {
						solution.status = completeLengthBetweenAngles( missingLengths[0]);
					} else {
						solution.status = completeEdgeBetweenVertices( missingLengths[0], missingAngles[1]);
					}
				} else {
					if (missingAngles[1] == missingLengths[0]) {
						// Because the indices are ascending, the wrap-around pair, edge n-1 with
						// the other angle at corner 0, shows up as missingAngles[0] == L + 1 - n.
						if (missingAngles[0] == missingLengths[0] + 1 - numberOfCorners) {
							solution.status = completeLengthBetweenAngles( missingLengths[0]);
						} else {
							solution.status = completeEdgeBetweenVertices( missingLengths[0], missingAngles[0]);
						}
					} else {
						// - Check if edge to find is after the corner with a missing angle
						if (missingAngles[0] == (missingLengths[0] + 1) % numberOfCorners) {
							solution.status = completeEdgeAfterVertex( missingAngles[1], missingLengths[0]);
						} else {
							if (missingAngles[1] == (missingLengths[0] + 1) % numberOfCorners) {
								solution.status = completeEdgeAfterVertex( missingAngles[0], missingLengths[0]);
							} else {					
								// Check if edge to find is between the two corners with a missing angle
								if ((missingAngles[1] + numberOfCorners - missingLengths[0]) % numberOfCorners < 
										(missingAngles[0] + numberOfCorners - missingLengths[0]) % numberOfCorners) {
									// Passes as index_A2 the missing angle reached first going
									// forward from L. Example: n = 6, L = 2, angles at 0 and 4:
									// corner 4 is 2 steps ahead and corner 0 is 4, so the call is
									// (0, 2, 4).
									solution.status = completeThreeVertexTarget( missingAngles[0], missingLengths[0], missingAngles[1]);
								} else {
									solution.status = completeThreeVertexTarget( missingAngles[1], missingLengths[0], missingAngles[0]);
								}
							}
						}
					}
				}			
			} else if (nrMissingAngles <= 1 && nrMissingLengths == 2) {
                // 1*Angles - 2*length:
				// Check if the two edges to find are adjacent
				if (missingLengths[1] == missingLengths[0]+1) {
					solution.status = completeParallelLengths( missingLengths[0]);
				} else {
					if (missingLengths[0] == missingLengths[1]+1-numberOfCorners) {
						solution.status = completeParallelLengths( missingLengths[1]);
					} else {
						solution.status = completeTwoLengthTarget( missingLengths[0], missingLengths[1]);
					}
				}
				
				// After one known length is cleared, analyze runs again on the changed corners and
				// fills the same solution.
				if (solution.status == SolveStatus.UNSPECIFIED_PARALLELS) {
					Log2.info("Polygon.analyze: UNSPECIFIED_PARALLELS");
					if (removeNonParallelLength(missingLengths[0])) {
							analyze( solution);
							return RemovalResult.TARGET_REMOVED;
					}
				}
			} else {
				// Fewer than three unknowns give TOO_MANY_PARAMETERS; any other unhandled pattern,
				// such as four missing angles, gives TOO_FEW_PARAMETERS.
				if (nrMissingAngles + nrMissingLengths < 3) {
					Log2.info("Polygon.analyze: Too many parameters!");
					solution.status = SolveStatus.TOO_MANY_PARAMETERS;
				} else {
					Log2.info("Polygon.analyze: Too few parameters!");
					solution.status = SolveStatus.TOO_FEW_PARAMETERS;
				}
			}
		}

		// Coordinates are laid out only after a complete solve.
		if (solution.status == SolveStatus.COMPLETE) {
	        if (!layOutCorners())
		        solution.status = SolveStatus.CROSSING_EDGES;
		}

		return RemovalResult.NONE;
	}
	
	/**
	 * Clears given angles and lengths, spreading out from startCorner, until missing lengths +
	 * missing angles - 3 reaches targetDegrees; does nothing if the count already meets or exceeds
	 * it.
	 */
	public void ensureDegreesOfFreedom( int targetDegrees, Corner startCorner) {
		Log2.debugValues("Polygon.ensureDegreesOfFreedom - count, start", targetDegrees, startCorner.index);
		
		ensureAngleSum( startCorner.index);

		// Remove existing angles and edge lengths stepwise
		int missingLengths = countCornersWithoutRightLength();
		int missingAngles = countCornersWithoutAngle();
		int currentDegrees = missingLengths + missingAngles - 3;
		Log2.debugValue("current", currentDegrees);

		if (currentDegrees < targetDegrees) {
			
			// With at most one angle missing and a target of 0, the two-missing-length case is
			// prepared instead.
			if ((missingAngles <= 1) && (targetDegrees == 0)) {
				Log2.infoValue("Polygon.ensureDegreesOfFreedom - call ensureTwoMissingTargetLengths()", startCorner.index);
				ensureTwoMissingLengths(missingLengths, startCorner);
			} else {
				// Right angles are never cleared here.
				if (startCorner.hasAngle) {
					if (!startCorner.isRightAngle()) {
						Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove angle", startCorner.index);
						startCorner.clearAngle();
						missingAngles = countCornersWithoutAngle();
						currentDegrees = missingLengths + missingAngles - 3;
					}
				}
				
				// left moves backward and right forward; in the first pass the two edges cleared
				// are the ones on either side of startCorner.
				Corner left, right;
				left = right = startCorner;
				while (currentDegrees < targetDegrees) {
					left = left.getPrevious();
					Log2.debugValue("left", left.index);
					if (left.hasRightLength) {
						// right == left means the walkers have met, so the edge is cleared and
						// counted once.
						if ((right == left) || !right.hasRightLength) {
							Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove length", left.index + 0.5f);
							left.clearRightLength();
							++missingLengths;
						} else {
							// With two or more degrees still needed, both edges are cleared; with
							// one left, only the longer, right's on a tie.
							if (currentDegrees < targetDegrees - 1) {
								Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove length", left.index + 0.5f);
								left.clearRightLength();
								Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove length", right.index + 0.5f);
								right.clearRightLength();
								missingLengths += 2;
							} else {
								if (left.rightLength > right.rightLength) {
									Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove length", left.index + 0.5f);
									left.clearRightLength();
								} else {
									Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove length", right.index + 0.5f);
									right.clearRightLength();
								}
								++missingLengths;
							}
						}
					} else {
						// left has no length, so right's edge is cleared if it has one.
						if (right.hasRightLength) {
							Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove length", right.index + 0.5f);
							right.clearRightLength();
							++missingLengths;
						}
					}
					currentDegrees = missingLengths + missingAngles - 3;
					if (currentDegrees < targetDegrees) {
						right = right.getNext();
						Log2.debugValue("right", right.index);
						// Angles follow the same pattern and skip right angles; with one degree
						// left, the larger angle is cleared, right's on a tie.
						if (left.hasAngle && !left.isRightAngle()) {
							if ((right == left) || !right.hasAngle || right.isRightAngle()) {
								Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove angle", left.index);
								left.clearAngle();
							} else {
								if (currentDegrees < targetDegrees - 1) {
									Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove angle", left.index);
									left.clearAngle();
									Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove angle", right.index);
									right.clearAngle();
								} else {
									if (left.angle > right.angle) {
										Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove angle", left.index);
										left.clearAngle();
									} else {
										Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove angle", right.index);
										right.clearAngle();
									}
								}
							}
						} else {
							if (right.hasAngle) {
								if (!right.isRightAngle()) {
									Log2.infoValue("Polygon.ensureDegreesOfFreedom - remove angle", right.index);
									right.clearAngle();
								}
							}
						}
						// Recounted rather than incremented because the branches above may clear
						// zero, one or two angles.
						missingAngles = countCornersWithoutAngle();
						currentDegrees = missingLengths + missingAngles - 3;
					}
				}
			}
		}
	}

}
