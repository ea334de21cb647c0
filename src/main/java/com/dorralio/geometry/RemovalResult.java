package com.dorralio.geometry;

/**
 * Result of a removal event.
 */
public enum RemovalResult {
	NONE,
	TARGET_REMOVED
}
