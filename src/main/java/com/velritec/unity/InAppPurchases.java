package com.velritec.unity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Bridges in-app billing to Unity. Results go to the "AppStore" game object through
 * UnitySendMessage.
 */
public class InAppPurchases {
	

	private volatile boolean hasInitializedOwnedItems;
	private boolean isBillingSupported;
	private Handler handler;
	private Context context;
	private BillingService mBillingService;
	private PurchaseDatabase mPurchaseDatabase;
	private VelritecPurchaseObserver purchaseObserver;

	public final String TAG = "InAppPurchases";
	private static final String DB_INITIALIZED = "fpdbinit";
    /**
     * Holds the ids of owned items. DoesOwnItem reads it only after the database has been loaded.
     */
    private Set<String> mOwnedItems = Collections.synchronizedSet(new HashSet<String>());
    private String mPayloadContents = null;

	public static InAppPurchases currentInAppPurchases;
	
    /**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to this application so that we can notify the game.
     */
    private class VelritecPurchaseObserver extends PurchaseObserver {
        public VelritecPurchaseObserver(Handler handler) {
            super(UnityPlayer.currentActivity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            if (supported) {
                // Transactions are restored only when billing is supported.
                restoreDatabase();
                isBillingSupported = true;
            } else {
                isBillingSupported = false;
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            // Only PURCHASED adds an item. Other states leave the set unchanged.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                mOwnedItems.add(itemId);
                UnityPlayer.UnitySendMessage("AppStore", "PurchaseSucceeded", itemId);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            // nothing to do here; owned items are updated in onPurchaseStateChange()
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            // The flag is written only on RESULT_OK, so a failed restore is tried again the next
            // time billing is reported supported.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = context.getSharedPreferences(
                        context.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            }
        }
    }

    private void restoreDatabase() {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        // restoreTransactions is called on each supported report until one succeeds.
        if (!initialized) {
            mBillingService.restoreTransactions();
        }
    }
    
    private void initializeOwnedItems() {
        // Do not block the UI thread while reading to and writing from the DB.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInitializeOwnedItems();
            }
        }).start();
    }
    
    private void doInitializeOwnedItems() {
        Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
        // With a null cursor no registration messages are sent and hasInitializedOwnedItems stays
        // false.
        if (cursor != null) {
        	UnityPlayer.UnitySendMessage("AppStore", "StartingOwnedItemRegistration", null);
            final Set<String> ownedItems = new HashSet<String>();
            try {
                int productIdCol = cursor.getColumnIndexOrThrow("_id");
                while (cursor.moveToNext()) {
                    String productId = cursor.getString(productIdCol);
                    ownedItems.add(productId);
                    // Each id is sent as it is read, between the Starting and Finished messages.
                    UnityPlayer.UnitySendMessage("AppStore", "RegisterOwnedItem", productId);
                }
            } finally {
                cursor.close();
            }

            // We will add the set of items in a single (atomic) operation to
            // avoid race conditions with onPurchaseStateChange(), which can
            // get called by the BillingService at any time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mOwnedItems.addAll(ownedItems);
                    hasInitializedOwnedItems = true;
                    UnityPlayer.UnitySendMessage("AppStore", "FinishedOwnedItemRegistration", null);
                }
            });
        }
    	
    }

    
    /**
     * Fields are assigned in the posted runnable, not by the time the constructor returns.
     */
    public InAppPurchases() {
    	// the game is told through UnitySendMessage once the owned items have been recovered
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	currentInAppPurchases = InAppPurchases.this;
		    	context = UnityPlayer.currentActivity;
		    	// The Handler is created on the UI thread, so everything posted to it runs there.
		    	handler = new Handler();
		        purchaseObserver = new VelritecPurchaseObserver(handler);
		        mBillingService = new BillingService();
		        mBillingService.setContext(context);

		        // Create the PurchaseDatabase that encapsulates all the interactions with the 
		        // local sqlite database that persists all purchase information on the device.
		        mPurchaseDatabase = new PurchaseDatabase(context);

		        // Check if billing is supported.
		        BillingResponseHandler.register(purchaseObserver);
		        
		        // this verifies that in-app billing is supported, but doesn't actually initialize anything
		        mBillingService.checkBillingSupported();
		        
		        // instead we have to call this explicitly
		        initializeOwnedItems();
			}
		});
    }

    public boolean IsBillingSupported() {
    	return isBillingSupported;
    }
	
    public boolean DoesOwnItem(String itemName) {
    	// This returns false until the database load finishes, even for items bought meanwhile.
    	if (!hasInitializedOwnedItems) return false;
    	return mOwnedItems.contains(itemName);
    }
    
    public boolean HasInitializedOwnedItems() {
    	return hasInitializedOwnedItems;
    }

    public void RequestPurchase(final String itemName) {
    	// The purchase request is made on the UI thread, after the constructor's posted set-up.
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			mBillingService.requestPurchase(itemName, mPayloadContents);
    		}
    	});
    }

    public void Destroy() {
        mPurchaseDatabase.close();
        mBillingService.unbind();
    }

    public void Start() {
		// The constructor already registers the observer. Start and Stop pair this with the
		// activity lifecycle.
		BillingResponseHandler.register(purchaseObserver);
    }

    public void Stop() {
		BillingResponseHandler.unregister(purchaseObserver);
    }
}
