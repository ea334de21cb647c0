package com.telrivia.core;

import com.dorralio.android.AppResources;

import java.util.HashMap;

/**
 * Named bookings against the app's memory allowance (AppResources.memoryBudget), all in bytes.
 * A booking is a constant or a Sized that is measured on update and flush; setting a name again
 * replaces its booking. Reservations hold memory that is about to be allocated until the next
 * flush measures it.
 */
public class MemoryLedger {
	private final HashMap<String, Integer> fixed = new HashMap<>();
	private final HashMap<String, Sized> measured = new HashMap<>();
	private long measuredBytes = 0;
	private long reservedBytes = 0;

	/**
	 * No update here, so a Sized booking replaced under this name still counts its last measured
	 * bytes until the next update or flush.
	 */
	public void setFixed(String name, int bytes) {
		measured.remove(name);
		fixed.put(name, bytes);
	}

	public void setEntry(String name, Sized size) {
		fixed.remove(name);
		measured.put(name, size);
		update();
	}

	public int availableBytes() {
		long used = measuredBytes + reservedBytes;
		for (int bytes : fixed.values())
			used += bytes;
		// Clamped at 0 when bookings exceed the budget. For example, a 64 MB budget with 70 MB
		// used gives 0, not a negative value.
		return (int) Math.max(0, AppResources.memoryBudget - used);
	}

	/**
	 * Reserves the bytes if they are available.
	 */
	public boolean tryReserve(int bytes) {
		// A request of exactly the available bytes succeeds.
		if (bytes > availableBytes())
			return false;
		reservedBytes += bytes;
		return true;
	}

	/**
	 * Measures the Sized bookings again.
	 */
	public void update() {
		measuredBytes = 0;
		for (Sized size : measured.values())
			measuredBytes += size.sizeInBytes();
	}

	/**
	 * The reserved memory has been allocated or given up: drops the reservations and measures
	 * again.
	 */
	public void flush() {
		// Reservations are dropped before measuring, so memory allocated meanwhile is counted
		// once, by its Sized booking.
		reservedBytes = 0;
		update();
	}

	/**
	 * Drops the reservations; the bookings stay.
	 */
	public void clear() {
		// Unlike flush, clear does not measure the Sized bookings again.
		reservedBytes = 0;
	}
}
