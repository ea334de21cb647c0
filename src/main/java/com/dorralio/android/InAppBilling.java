/*
 * Wraps the Google Play in-app billing service. The constructor checks whether the service exists
 * and binds to it. Failure is reported to the listener at once; otherwise BillingServiceConnection
 * fills in service and connected later and then notifies the listener. After that, purchases can
 * be launched, owned items queried and purchase results parsed, until disconnect unbinds.
 */
package com.dorralio.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.dorralio.Log2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBilling {

	/**
	 * Set and cleared by BillingServiceConnection; it stays null until Android completes the bind.
	 */
	IInAppBillingService service;

	public boolean connected = false;
	private ServiceConnection connection;

	public InAppBilling(BillingListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");

		// If no service answers the intent, the listener is called synchronously from inside this
		// constructor.
		List<ResolveInfo> resolveInfos = AppResources.context.getPackageManager().queryIntentServices(serviceIntent, 0);
		if ((resolveInfos == null) || (resolveInfos.isEmpty())) {
			Log2.warn("GoogleBilling - Google Play is not available");
			connected = false;
			if (listener != null) {
				listener.onBillingChecked(connected);
			}
		} else {
			connection = new BillingServiceConnection(this, listener);
			// A false return means no callback will come, so availability is reported here; on
			// success the answer arrives later through the connection.
			if (!AppResources.context.bindService(serviceIntent, connection, 1)) {
				Log2.error("GoogleBilling - Billing bind service error");
				connected = false;
				if (listener != null) {
					listener.onBillingChecked(connected);
				}
			}
		}
	}

	/**
	 * Returns null on a nonzero RESPONSE_CODE, missing purchase data or unparsable JSON; a missing
	 * RESPONSE_CODE defaults to 0 and is treated as success.
	 */
	public static String getProductId(Intent data) {
		String purchasedSku = null;
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		if (responseCode != 0) {
			Log2.infoValue("GoogleBilling - Purchase error", responseCode);
		} else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			if (purchaseData == null) {
				return purchasedSku;
			}
			try {
				JSONObject jo1 = new JSONObject(purchaseData);
				purchasedSku = jo1.getString("productId");
				Log2.info("GoogleBilling - Purchased item: " + purchasedSku);
			} catch (JSONException ex) {
				Log2.logException("GoogleBilling - Failed to parse purchase data.", ex);
			}
		}
		return purchasedSku;
	}

	/**
	 * Does nothing unless the service interface is currently held.
	 */
	public void disconnect() {
		if (service != null) {
			connected = false;
			AppResources.context.unbindService(connection);
			service = null;
			connection = null;
		}
	}

	/**
	 * Requires a bound service; returns false on a remote error or when no BUY_INTENT comes back,
	 * and true once the purchase screen is started, with its result delivered to the activity
	 * under requestCode.
	 */
	public boolean launchPurchase(Activity activity, int requestCode, String sku) {
		Bundle buyIntentBundle = null;
		try {
			buyIntentBundle = service.getBuyIntent(3, AppResources.context.getPackageName(), sku, "inapp", null);
		} catch (RemoteException e) {
			Log2.logException("GoogleBilling - Purchase problem", e);
			return false;
		}

		PendingIntent pendingIntent = null;
		if (buyIntentBundle != null) {
			pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
		}

		if (pendingIntent == null) {
			return false;
		}

		try {
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), Integer
					.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
		} catch (IntentSender.SendIntentException e) {
			Log2.logException("GoogleBilling - Purchase problem", e);
			return false;
		}
		Log2.info("GoogleBilling - Purchase intent started");
		return true;
	}
	
    /**
     * Returns null when not connected or when the remote call fails.
     */
    public ArrayList getOwnedItems() {
		ArrayList<String> purchasedSkus = null;
		if (this.connected) {
			try {
				Bundle owndedItems = this.service.getPurchases(3, AppResources.context.getPackageName(), "inapp", null);
				purchasedSkus = owndedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			} catch (RemoteException e) {
				Log2.logException("GoogleBilling - Billing problem", e);
			}
		}
		return purchasedSkus; 
    }
}
