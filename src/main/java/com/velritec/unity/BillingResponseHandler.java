/*
 * Forwards billing answers from BillingService to the one PurchaseObserver last registered, which
 * is held in a static field; with none registered, the observer calls are skipped. Every access to
 * that field holds the class lock, since answers arrive both from the service's callbacks and from
 * worker threads.
 */
package com.velritec.unity;

import android.content.Context;

/**
 * Hands the billing service's answers to the registered PurchaseObserver. A purchase state change
 * is written to the PurchaseDatabase first, off the UI thread, then passed on.
 */
public class BillingResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) sPurchaseObserver.postBillingSupported(supported);
	}

	static synchronized void responseCodeReceived(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
	}

	static synchronized void responseCodeReceived(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
	}

	/**
	 * Runs on a new thread per call because the database write may block. The row is updated
	 * first, so the observer gets the product's new quantity. The observer is then read under the
	 * same class lock that register and unregister take.
	 */
	static void purchaseResponse(final Context context, final Consts.PurchaseState purchaseState,
			final String productId, final long purchaseTime, final String developerPayload) {
		new Thread(new Runnable() {
			public void run() {
				PurchaseDatabase db = new PurchaseDatabase(context);
				int quantity = db.updatePurchase(productId, purchaseState);
				db.close();
				synchronized (BillingResponseHandler.class) {
					if (sPurchaseObserver != null) {
						sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity,
								purchaseTime, developerPayload);
					}
				}
			}
		}).start();
	}
}
