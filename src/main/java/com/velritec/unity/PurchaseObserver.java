/*
 * Lets an observer receive billing answers on its own handler's thread. BillingResponseHandler
 * calls the package-private post methods from whatever thread an answer arrives on. Each post
 * method wraps the matching abstract callback in a Runnable posted to mHandler and returns before
 * that callback runs. Subclasses implement the four on-methods.
 */
package com.velritec.unity;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing service's answers, by way of BillingResponseHandler. Each callback runs on
 * the observer's handler.
 */
public abstract class PurchaseObserver {
	/**
	 * Callbacks run on this handler's looper, in the order they were posted.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * Called with the BillingResponseHandler class lock held; posting only queues the work, so
	 * that lock is no longer held when the subclass callback runs.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
