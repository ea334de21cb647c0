/*
 * Checks how a MemoryLedger subtracts fixed bookings, measured entries and reservations from the
 * app's memory budget, and that MemoryBudget.initBudget keeps an existing shared ledger. Both
 * statics changed here are saved when the test object is built and restored after each test.
 */
package com.telrivia.core;

import com.dorralio.android.AppResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemoryLedgerTest {
	private final int budget = AppResources.memoryBudget;
	private final MemoryLedger shared = MemoryBudget.ledger;
	private int measured;

	@After
	public void tearDown() {
		AppResources.memoryBudget = budget;
		MemoryBudget.ledger = shared;
	}

	@Test
	public void bookingsAndReservations() {
		AppResources.memoryBudget = 10000;
		MemoryLedger ledger = new MemoryLedger();
		ledger.setFixed("Workbench", 3000);
		ledger.setFixed("Workbench", 1000);
		measured = 500;
		ledger.setEntry("ItemModel", () -> measured);
		// 10000 minus Workbench's 1000 (the second setFixed replaced the 3000) minus the measured
		// 500.
		assertEquals(8500, ledger.availableBytes());

		assertTrue(ledger.tryReserve(8000));
		// Only 500 bytes are left after the 8000 reservation, so 501 is refused.
		assertFalse(ledger.tryReserve(501));
		assertEquals(500, ledger.availableBytes());
		ledger.clear();
		assertEquals(8500, ledger.availableBytes());

		assertTrue(ledger.tryReserve(2000));
		measured = 2500;
		ledger.update();
		assertEquals(4500, ledger.availableBytes());
		ledger.flush();
		// flush dropped the 2000 reservation, leaving 10000 - 1000 - 2500.
		assertEquals(6500, ledger.availableBytes());

		ledger.setFixed("ItemList", 20000);
		// Bookings above the budget give 0, not a negative amount.
		assertEquals(0, ledger.availableBytes());
	}

	/**
	 * Every activity starts the budget; the bookings of those further down the stack stay.
	 */
	@Test
	public void initKeepsBookings() {
		MemoryBudget.ledger = null;
		MemoryBudget.initBudget();
		MemoryLedger ledger = MemoryBudget.ledger;
		MemoryBudget.initBudget();
		assertSame(ledger, MemoryBudget.ledger);
	}
}
