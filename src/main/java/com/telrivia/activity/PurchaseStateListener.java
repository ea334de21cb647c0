/*
 * Stores the billing-check result and returns to the project list once a purchase is found. This
 * happens through an owned "standard_version" item after a successful check with no recorded
 * purchase, or through a state already marked purchased.
 */
package com.telrivia.activity;

import com.dorralio.Log2;
import com.telrivia.core.BillingState;
import com.telrivia.core.PurchaseState;

import java.util.ArrayList;

/**
 * Receive changes of billing state
 */
class PurchaseStateListener implements com.dorralio.android.BillingListener {

    final ProjectActivity activity;

    PurchaseStateListener(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingChecked(boolean b) {
        activity.projectData.billingCheck = b;
        if (b && BillingState.current == PurchaseState.NONE) {
            Log2.debug("Checking owned items");
            ArrayList<String> items = activity.billingHelper.getOwnedItems();
            if (items != null && !items.isEmpty()) {
                for (String s : items) Log2.info("Owned item: " + s);
                // Other owned items are only logged and keep the activity open.
                if (items.contains("standard_version")) {
                    activity.returnToProjectList();
                }
            } else {
                Log2.info("No items owned");
            }
        } else if (BillingState.current == PurchaseState.PURCHASED) {
            // Reached when the check failed or the state is not NONE; only PURCHASED leaves the
            // project.
            activity.returnToProjectList();
        }
    }

}
