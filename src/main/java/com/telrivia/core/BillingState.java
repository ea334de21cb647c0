package com.telrivia.core;

/**
 * The purchase state billing has reported in this process. Only a purchase reported by billing
 * may change it.
 */
public class BillingState {
	/**
	 * NONE in every new process until billing reports a state.
	 */
	public static PurchaseState current = PurchaseState.NONE;
}
