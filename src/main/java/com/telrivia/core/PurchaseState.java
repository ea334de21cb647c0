package com.telrivia.core;

/**
 * What billing has reported about the full version.
 */
public enum PurchaseState {
	/**
	 * NONE until billing reports; the current value is held in BillingState.current.
	 */
	NONE, PURCHASED, BILLING_AVAILABLE, BILLING_UNAVAILABLE
}
