package com.dorralio.geometry;

/**
 * Result state of a polygon solve operation.
 */
public enum SolveStatus {
	UNKNOWN,
	TOO_FEW_PARAMETERS,
	TOO_MANY_PARAMETERS,
	COMPLETE,
	CONTRADICTION,
	WRONG_ANGLE_SUM,
	UNSPECIFIED_PARALLELS,
	CROSSING_EDGES
}
