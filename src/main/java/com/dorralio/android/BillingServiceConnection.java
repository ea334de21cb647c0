/*
 * Receives the bound billing service from Android, stores its interface into the shared
 * InAppBilling object, asks whether in-app purchases are supported, and records the answer in that
 * object's connected flag before passing it to the listener. When the service disconnects, only
 * the stored interface is cleared.
 */
package com.dorralio.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.dorralio.Log2;

class BillingServiceConnection implements ServiceConnection {

    private final BillingListener listener;
    final  InAppBilling           billing;

    BillingServiceConnection(InAppBilling billing, BillingListener listener) {
        this.billing = billing;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billing.service = IInAppBillingService.Stub.asInterface(service);
        try {
            // API version 3 and the "inapp" item type are queried; a response of 0 counts as
            // supported, while any other code or a RemoteException marks billing as unavailable.
            int response = billing.service.isBillingSupported(3, AppResources.context.getPackageName(), "inapp");
            if (response == 0) {
                Log2.info("GoogleBilling - Billing ready");
                billing.connected = true;
            } else {
                Log2.errorValue("GoogleBilling - Billing error", response);
                billing.connected = false;
            }
        } catch (RemoteException e) {
            Log2.logException("GoogleBilling - Billing problem", e);
            billing.connected = false;
        }
        // The listener hears the outcome in every branch above, including the failure cases.
        if (listener != null) {
            listener.onBillingChecked(billing.connected);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billing.service = null;
    }
}
