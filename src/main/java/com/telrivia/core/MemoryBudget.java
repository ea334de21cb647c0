package com.telrivia.core;

/**
 * The one ledger of the app's memory bookings, kept while the process lives.
 */
public class MemoryBudget {
	/**
	 * Null until the first initBudget call.
	 */
	public static MemoryLedger ledger = null;

	/**
	 * Runs for every activity; the bookings of activities further down the stack stay.
	 */
	public static void initBudget() {
		// A later call keeps the existing ledger and its bookings.
		if (ledger == null)
			ledger = new MemoryLedger();
	}
}
