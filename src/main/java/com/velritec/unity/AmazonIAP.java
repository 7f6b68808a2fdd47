/*
 * Bridges Amazon in-app purchasing to Unity. Start registers an observer tied to the current Unity
 * activity, and RequestPurchase starts a purchase for a SKU string. The observer then reports the
 * result to the Unity object "AppStore" by message. Start has to run before RequestPurchase, or no
 * observer exists to receive the response.
 */
package com.velritec.unity;

import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.unity3d.player.UnityPlayer;

public class AmazonIAP {
	
	private class AmazonObserver extends BasePurchasingObserver {
		private static final String TAG = "Amazon-IAP";
		
		public AmazonObserver() {
			super(UnityPlayer.currentActivity);
		}

		@Override
		public void onItemDataResponse(ItemDataResponse itemDataResponse) {}
		
		@Override
		public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
			PurchaseResponse.PurchaseRequestStatus purchaseRequestStatus = purchaseResponse.getPurchaseRequestStatus();
			// Only SUCCESSFUL and FAILED send a message, and any other status is dropped without
			// telling Unity; a success passes the receipt SKU as the message argument.
			if(purchaseRequestStatus == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
				UnityPlayer.UnitySendMessage("AppStore", "PurchaseSucceeded", purchaseResponse.getReceipt().getSku());	
			} else if(purchaseRequestStatus == PurchaseResponse.PurchaseRequestStatus.FAILED) {
				UnityPlayer.UnitySendMessage("AppStore", "PurchaseCancelled", "");
			}
		}
		
		@Override
		public void onSdkAvailable(boolean isSandboxMode) {
			if(isSandboxMode) {
				Log.d(TAG, "Amazon IAP running in sandbox mode");
			}
		}
	}
	
	public void Start()
	{
		// Each call registers a new observer instance.
		PurchasingManager.registerObserver(new AmazonObserver());
	}
	
	public void Stop()
	{
		
	}
	
	public void Destroy()
	{
		
	}
	
	public void RequestPurchase(String product)
	{
		PurchasingManager.initiatePurchaseRequest(product);
	}
	
}
