/*
 * Callback that receives whether the in-app billing check succeeded.
 */
package com.dorralio.android;

public interface BillingListener {

	void onBillingChecked(boolean availability);
}
