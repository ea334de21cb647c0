package com.telrivia.core;

/**
 * Something that occupies memory which changes over time, measured when the memory ledger is
 * updated.
 */
public interface Sized {
	/**
	 * Bytes in use right now, read on every ledger update and flush.
	 */
	int sizeInBytes();
}
