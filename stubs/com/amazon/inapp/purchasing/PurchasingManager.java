/*
 * Stand-in for Amazon's in-app purchasing API (com.amazon.inapp.purchasing). No store is reached:
 * the SDK reports itself available in sandbox mode, and every purchase is answered unpaid, FAILED,
 * or INVALID_SKU for an empty sku. Answers reach the observer on the main thread.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager {
	static BasePurchasingObserver observer;
	private static int requestCount;

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	public static String initiatePurchaseRequest(String sku) {
		final PurchaseResponse.PurchaseRequestStatus status = sku == null || sku.length() == 0
				? PurchaseResponse.PurchaseRequestStatus.INVALID_SKU
				: PurchaseResponse.PurchaseRequestStatus.FAILED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null) observer.onPurchaseResponse(new PurchaseResponse(status, null));
			}
		});
		return String.valueOf(++requestCount);
	}
}
