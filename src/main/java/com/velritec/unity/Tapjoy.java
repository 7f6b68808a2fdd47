/*
 * Wraps the Tapjoy SDK for Unity. Init connects, then fetches the point balance, caches the
 * featured app, replays locally stored owned items and starts video preloading. Each asynchronous
 * result is kept in a static field and forwarded to the Unity object "AppStore" through
 * UnitySendMessage. A successful spend records the product id in SharedPreferences, which
 * RegisterTapjoyItems reads back during Init. Init must run before the methods that call
 * getTapjoyConnectInstance.
 */
package com.velritec.unity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectCore;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

public class Tapjoy {
	/**
	 * Preference key for the owned-item list, stored as XOR-obscured ids joined by dots, such as
	 * "9.17".
	 */
	private static final String TAPJOY_PREF = "TapjoyItems";
	/**
	 * Last total reported by the get, spend or award callbacks.
	 */
	static int tapPoints = 0;
	static Tapjoy currentTapjoy = null;
	/**
	 * Product ids whose spend request is still in flight, used to block a second request for the
	 * same product.
	 */
	static HashSet<Integer> pendingItems = new HashSet<Integer>();
	/**
	 * Null until a featured app response arrives, and reset to null when a request fails.
	 */
	static TapjoyFeaturedAppObject featuredApp = null;

	public void Init (String appID, String secretKey)
	{
		currentTapjoy = this;
		
		TapjoyConnect.requestTapjoyConnect(UnityPlayer.currentActivity, appID, secretKey);
		
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(new TapjoyEarnedPointsNotifier(){
			@Override
			public void earnedTapPoints(int amount) {
				//If any points were earned, this will get notified
				UnityPlayer.UnitySendMessage("AppStore", "EarnedTapPoints", ""+amount);
			}
		});
		
		//Populate data right away
		RefreshTapPoints();
		// Passing false only caches the featured app at startup instead of showing it.
		RefreshFeaturedApp(false);
		RegisterTapjoyItems();

		//Start video preloading also
		TapjoyConnect.getTapjoyConnectInstance().initVideoAd(new TapjoyVideoNotifier(){
			@Override
			public void videoError(int statusCode) {}
			
			@Override
			public void videoReady() {}

			@Override
			public void videoComplete() {}
			});
	}
	
	public void RefreshFeaturedApp(final boolean showImmediately)
	{
		TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(new TapjoyFeaturedAppNotifier() {
			
			public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject)
			{
				featuredApp = featuredAppObject;
				// This is true when ShowFeaturedApp found nothing cached, so the ad appears once
				// the data arrives.
				if(showImmediately)
				{
					ShowFeaturedApp();
				}
			}
			public void getFeaturedAppResponseFailed(String error)
			{
				featuredApp = null;
			}
		});
	}
	
	public void RefreshTapPoints()
	{
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier(){
			public void getUpdatePoints(String currencyName, int pointTotal)
			{
				tapPoints = pointTotal;
				UnityPlayer.UnitySendMessage("AppStore", "UpdateTapPoints", ""+pointTotal);
			}
			
			public void getUpdatePointsFailed(String error)
			{
				
			}
		} );
	}
	
	private void RegisterTapjoyItems()
	{
		// Stored values decode back to the same ids only while getDeviceID returns the same
		// string.
		int deviceIdHash = TapjoyConnectCore.getDeviceID().hashCode();
		Context context = UnityPlayer.currentActivity;
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String curItemsString = prefs.getString(Tapjoy.TAPJOY_PREF, "");
		// Splitting an empty preference yields one empty element, which the loop skips; for
		// example, "9.17" splits into "9" and "17".
		String[] curItems = curItemsString.split("\\.");
		// Start and finish messages bracket the per-item RegisterTapjoyItem messages so Unity can
		// tell when the list is complete.
		UnityPlayer.UnitySendMessage("AppStore", "StartingTapjoyItemRegistration", null);
		for(String str : curItems)
		{
			if(str.length() == 0) continue; //empty when nothing is stored yet
			int decodedStr = Integer.parseInt(str) ^ deviceIdHash; // Decode with the same XOR used in AddOwnedItemToPrefs
			Log.d("Tapjoy", "Register tapjoy product " + decodedStr);
			UnityPlayer.UnitySendMessage("AppStore", "RegisterTapjoyItem", "" + decodedStr);
		}
		UnityPlayer.UnitySendMessage("AppStore", "FinishedTapjoyItemRegistration", null);
	}
	
	private void AddOwnedItemToPrefs(int itemNumber)
	{
		// For example, with a hash of 12, item 5 is stored as 5 ^ 12 = 9, and RegisterTapjoyItems
		// turns 9 back into 5.
		int deviceIdHash = TapjoyConnectCore.getDeviceID().hashCode();
		int encryptedItemNumber = itemNumber ^ deviceIdHash; // Obscure the stored id with the device id hash; the same XOR reverts it.
		Context context = UnityPlayer.currentActivity;
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String curItemsString = prefs.getString(Tapjoy.TAPJOY_PREF, "");
		String[] curItems = curItemsString.split("\\.");
		for(String str : curItems)
		{
			if(str.length() == 0) continue; //empty when nothing is stored yet
			// Finding the same stored value returns early, so each product is recorded at most
			// once.
			if(Integer.parseInt(str) == encryptedItemNumber)
			{
				return;
			}
		}
		SharedPreferences.Editor edit = prefs.edit();
		// The first entry is written without a leading dot, so later splits do not start with an
		// empty element.
		if(curItemsString.length() == 0) 
		{
			edit.putString(Tapjoy.TAPJOY_PREF, ""+encryptedItemNumber);
		}
		else
		{
			String newItemsString = curItemsString + "." + encryptedItemNumber;
			edit.putString(Tapjoy.TAPJOY_PREF, newItemsString);
		}
		edit.commit();
	}
	
	public void SpendTapPoints(final int amount, final int productID)
	{
		// A repeat call for a product whose request is pending does nothing and sends no message.
		if(!pendingItems.contains(productID))
		{
			pendingItems.add(productID);
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, new TapjoySpendPointsNotifier(){
				public void getSpendPointsResponse(String currencyName, int pointTotal)
				{
					// Success updates the cached balance and reports both the amount spent and the
					// new total. It then clears the pending flag and records the product as owned.
					tapPoints = pointTotal;
					UnityPlayer.UnitySendMessage("AppStore", "SpentTapPoints", ""+amount);
					UnityPlayer.UnitySendMessage("AppStore", "UpdateTapPoints", ""+pointTotal);
					pendingItems.remove(productID);
					AddOwnedItemToPrefs(productID);
				}
				
				public void getSpendPointsResponseFailed(String error)
				{
					UnityPlayer.UnitySendMessage("AppStore", "SpendTapPointsFailed", error);
					// Clearing the pending flag on failure lets the same product be requested
					// again.
					pendingItems.remove(productID);
				}
			});
		}
	}
	
	public void AwardTapPoints(final int amount)
	{
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(amount, new TapjoyAwardPointsNotifier(){
			public void getAwardPointsResponse(String currencyName, int pointTotal)
			{
				tapPoints = pointTotal;
				UnityPlayer.UnitySendMessage("AppStore", "AwardedTapPoints", ""+amount);
				UnityPlayer.UnitySendMessage("AppStore", "UpdateTapPoints", ""+pointTotal);
			}
			
			public void getAwardPointsResponseFailed(String error)
			{
				UnityPlayer.UnitySendMessage("AppStore", "AwardTapPointsFailed", error);
			}
		});
	}
	
	public void ShowOffers()
	{
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	public void ShowFeaturedApp()
	{
		// With nothing cached, a refresh is requested with showImmediately set, so the ad is shown
		// from the response callback.
		if(featuredApp != null)
		{
			TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();	
		}
		else
		{
			RefreshFeaturedApp(true);
		}
	}
	
	public boolean IsFeaturedAppAvailable()
	{
		return featuredApp != null;
	}
	
	public int GetFeaturedAppPoints()
	{
		// Returns 0 when no featured app is cached.
		return featuredApp != null ? featuredApp.amount : 0;
	}
	
}
