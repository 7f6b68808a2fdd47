/*
 * Queues each billing request, binds the store's billing service on first use, and sends the
 * queued requests once it is connected. setContext must run before any request, since it supplies
 * the context for binding and registers the receiver for the store's two broadcasts. A request the
 * service accepts with RESULT_OK and a request id waits in mSentRequests until the response-code
 * broadcast carrying that id arrives. Any other answer, or a failed call, goes straight to the
 * request's responseCodeReceived and from there to BillingResponseHandler. Purchase-state
 * broadcasts are parsed into orders and handed to BillingResponseHandler.purchaseResponse.
 */
package com.velritec.unity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to Android Market's in-app billing service, version 1 of its protocol. Requests wait
 * until the service is bound. The store answers each request with a response code, at once or
 * later by broadcast, and tells of purchase state changes by broadcast; both go on through
 * BillingResponseHandler.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * True from a successful bindService until unbind; while it is true, send only queues requests
	 * and waits for onServiceConnected. It stays true after onServiceDisconnected, so requests
	 * then wait for the service to reconnect.
	 */
	private boolean mBinding;
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/** Requests whose response code the store sends later, by their request id. */
	private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Consts.ACTION_RESPONSE_CODE.equals(intent.getAction())) {
				// A missing request id reads as -1, which never matches, because only ids other
				// than -1 are stored; removing the entry means a second broadcast for the same id
				// is ignored.
				BillingRequest request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
				if (request != null) {
					// A missing or unknown code maps to RESULT_ERROR through ResponseCode.valueOf.
					request.responseCodeReceived(Consts.ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, -1)));
				}
			} else {
				// Any other action is a purchase state change, the only other action in the
				// filter.
				purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
			}
		}
	};

	abstract class BillingRequest {
		abstract Bundle makeRequest();

		abstract void responseCodeReceived(Consts.ResponseCode responseCode);

		Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			// Every request names protocol version 1 and the app's package; reading mContext here
			// means setContext must already have run.
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			return request;
		}
	}

	class CheckBillingSupported extends BillingRequest {
		@Override
		Bundle makeRequest() {
			return makeRequestBundle("CHECK_BILLING_SUPPORTED");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			BillingResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String itemId, String developerPayload) {
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		Bundle makeRequest() {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			if (mDeveloperPayload != null) {
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
			return request;
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			BillingResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		@Override
		Bundle makeRequest() {
			return makeRequestBundle("RESTORE_TRANSACTIONS");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			BillingResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public void setContext(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
		filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
		// The store's broadcasts come from another app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		else context.registerReceiver(mReceiver, filter);
	}

	public void checkBillingSupported() {
		send(new CheckBillingSupported());
	}

	public void requestPurchase(String itemId, String developerPayload) {
		send(new RequestPurchase(itemId, developerPayload));
	}

	public void restoreTransactions() {
		send(new RestoreTransactions());
	}

	public void unbind() {
		// Unregistering a receiver that was never registered throws, so unbind needs an earlier
		// setContext; unbindService is called only if a binding was made.
		mContext.unregisterReceiver(mReceiver);
		if (mBinding) mContext.unbindService(this);
		mBinding = false;
		mService = null;
	}

	private void send(BillingRequest request) {
		// Requests queue even when the service is connected, so they go out in the order they were
		// sent.
		mPendingRequests.add(request);
		if (mService != null) {
			runPendingRequests();
		} else if (!mBinding) {
			// bindService returns false when nothing answers the action in the store's package.
			mBinding = mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION)
					.setPackage(Consts.MARKET_PACKAGE), this, Context.BIND_AUTO_CREATE);
			// Without the store every request is answered RESULT_SERVICE_UNAVAILABLE.
			if (!mBinding) runPendingRequests();
		}
	}

	/**
	 * Drains the queue one request at a time. Example: with no service bound, each queued request
	 * throws inside the try and is answered RESULT_SERVICE_UNAVAILABLE, leaving the queue empty.
	 */
	private void runPendingRequests() {
		while (!mPendingRequests.isEmpty()) {
			BillingRequest request = mPendingRequests.remove();
			try {
				if (mService == null) throw new RemoteException("Market billing service is not bound");
				Bundle response = mService.sendBillingRequest(request.makeRequest());
				Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(
						response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, -1));
				long requestId = response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, -1);
				// RESULT_OK with id 42 parks the request under 42 to await its broadcast;
				// RESULT_OK without an id, or any other code, answers the request now.
				if (responseCode == Consts.ResponseCode.RESULT_OK && requestId != -1) {
					mSentRequests.put(requestId, request);
				} else {
					request.responseCodeReceived(responseCode);
				}
			} catch (RemoteException e) {
				Log.w(TAG, "Billing request failed", e);
				request.responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			}
		}
	}

	/** The store's signed data holds a JSON list of orders, each a purchase state change. */
	private void purchaseStateChanged(String signedData) {
		try {
			// Orders before an unreadable one have already been handed on when a JSONException
			// stops the loop; a missing developerPayload is passed as null.
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				BillingResponseHandler.purchaseResponse(mContext,
						Consts.PurchaseState.valueOf(order.getInt("purchaseState")), order.getString("productId"),
						order.getLong("purchaseTime"), order.optString("developerPayload", null));
			}
		} catch (JSONException e) {
			Log.w(TAG, "Unreadable purchase state change", e);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Connecting sends whatever was queued while the bind was pending.
		mService = IMarketBillingService.Stub.asInterface(service);
		runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
