/*
 * Stand-in for Google Play's in-app billing service (version 1): no store is reached and nothing
 * is sold. Billing is supported, the user cancels every purchase, and a restore returns what was
 * sold (nothing). Like the store, it answers REQUEST_PURCHASE and RESTORE_TRANSACTIONS by
 * broadcast to the app that asked: a response code for the request id, and purchase state changes
 * as a JSON list of orders.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;

public class MarketBillingServiceStandIn extends IMarketBillingService.Stub {
	private final Context context;
	private long nextRequestId = 1;
	/** The orders sold, which a restore returns. */
	protected final JSONArray sold = new JSONArray();

	public MarketBillingServiceStandIn(Context context) {
		this.context = context;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		if ("REQUEST_PURCHASE".equals(method)) {
			response.putLong("REQUEST_ID", nextRequestId);
			purchase(packageName, nextRequestId++, request.getString("ITEM_ID"), request.getString("DEVELOPER_PAYLOAD"));
		} else if ("RESTORE_TRANSACTIONS".equals(method)) {
			response.putLong("REQUEST_ID", nextRequestId);
			purchaseStateChanged(packageName, sold);
			respond(packageName, nextRequestId++, 0);
		} else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
			response.putInt("RESPONSE_CODE", 5); // RESULT_DEVELOPER_ERROR
		}
		return response;
	}

	/** The user cancels the purchase: RESULT_USER_CANCELED. */
	protected void purchase(String packageName, long requestId, String itemId, String developerPayload) {
		respond(packageName, requestId, 1);
	}

	protected void respond(String packageName, long requestId, int responseCode) {
		context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
				.putExtra("request_id", requestId).putExtra("response_code", responseCode));
	}

	protected void purchaseStateChanged(String packageName, JSONArray orders) {
		context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
				.putExtra("inapp_signed_data", "{\"orders\":" + orders + "}"));
	}
}
