/*
 * Tests the Market billing plug-in against TestStore, which Robolectric hands to any bind for the
 * billing action and Market package. Results reach the game as log messages read through Game, and
 * owned items are kept in PurchaseDatabase, which the test reads directly. Store work runs on
 * other threads, so construct and buy poll with Game.idleUntil and then idle the main looper once
 * more for the work that was posted to it.
 */
package com.velritec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingServiceStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
	/** The store as a phone has it: unpaid like the stand-in, or paid where a test says so. */
	static class TestStore extends MarketBillingServiceStandIn {
		/**
		 * Synchronized because the store may be called off the test thread while the test reads
		 * the list.
		 */
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * False by default, so purchase falls through to the superclass's unpaid path.
		 */
		boolean paid;

		TestStore(Context context) {
			super(context);
		}

		@Override
		public Bundle sendBillingRequest(Bundle request) {
			// Records only the method name, so tests can check the order of calls, such as
			// CHECK_BILLING_SUPPORTED, RESTORE_TRANSACTIONS, CHECK_BILLING_SUPPORTED across two
			// constructions.
			requests.add(request.getString(Consts.BILLING_REQUEST_METHOD));
			return super.sendBillingRequest(request);
		}

		@Override
		protected void purchase(String packageName, long requestId, String itemId, String developerPayload) {
			if (!paid) {
				super.purchase(packageName, requestId, itemId, developerPayload);
				return;
			}
			try {
				// The order id is built from the request id, so request 5 gives order-5.
				JSONObject order = new JSONObject().put("orderId", "order-" + requestId).put("productId", itemId)
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0);
				// Adds the order to the superclass's sold list, then reports the state change and
				// only after that answers the request with code 0.
				sold.put(order);
				purchaseStateChanged(packageName, new JSONArray().put(order));
				respond(packageName, requestId, 0);
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		}
	}

	private Application app;
	private TestStore store;

	@Before
	public void startGameWithStore() throws Exception {
		Game.activity();
		app = RuntimeEnvironment.getApplication();
		store = new TestStore(app);
		// The intent must match the one the plug-in binds with, action and package alike, or
		// bindService gets no TestStore.
		Intent bind = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"), store);
	}

	private static InAppPurchases construct() throws Exception {
		InAppPurchases purchases = new InAppPurchases();
		// An instance is ready only once owned items are initialised; the extra idle runs what
		// that step posted to the main looper.
		Game.idleUntil(() -> purchases.HasInitializedOwnedItems());
		Game.idle();
		return purchases;
	}

	private int quantity(String productId) {
		// Reads the quantity column of the stored rows; a product with no row gives 0.
		PurchaseDatabase db = new PurchaseDatabase(app);
		Cursor cursor = db.queryAllPurchasedItems();
		int quantity = 0;
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equals(productId)) quantity = cursor.getInt(1);
		}
		cursor.close();
		db.close();
		return quantity;
	}

	/** Buys in the paid store and waits until the purchase is stored and, unless stopped, owned. */
	private void buy(InAppPurchases purchases, String item, boolean stopped) throws Exception {
		purchases.RequestPurchase(item);
		// When stopped the observer is not expected to report ownership, so only the stored row is
		// waited for.
		Game.idleUntil(() -> quantity(item) > 0 && (stopped || purchases.DoesOwnItem(item)));
		// The short sleep gives late work on other threads time to post to the main looper before
		// the final idle.
		Thread.sleep(100);
		Game.idle();
	}

	@Test
	public void constructionChecksBillingRestoresOnceAndRegistersStoredItems() throws Exception {
		PurchaseDatabase db = new PurchaseDatabase(app);
		// A purchase stored before construction must be registered with the game as owned.
		db.updatePurchase("shield", Consts.PurchaseState.PURCHASED);
		db.close();

		InAppPurchases purchases = construct();
		assertTrue(purchases.IsBillingSupported());
		assertTrue(purchases.DoesOwnItem("shield"));
		assertFalse(purchases.DoesOwnItem("sword"));
		assertEquals(Arrays.asList("AppStore StartingOwnedItemRegistration null", "AppStore RegisterOwnedItem shield",
				"AppStore FinishedOwnedItemRegistration null"), Game.messages());
		purchases.Destroy();

		// The second construction only checks billing; the request list shows transactions are
		// restored once, by the first.
		construct().Destroy();
		assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "CHECK_BILLING_SUPPORTED"), store.requests);
	}

	@Test
	public void unpaidPurchaseIsNotOwned() throws Exception {
		InAppPurchases purchases = construct();
		purchases.RequestPurchase("sword");
		Game.idle();
		assertTrue(store.requests.contains("REQUEST_PURCHASE"));
		assertFalse(Game.messages().contains("AppStore PurchaseSucceeded sword"));
		assertFalse(purchases.DoesOwnItem("sword"));
		assertEquals(0, quantity("sword"));
	}

	@Test
	public void paidPurchaseIsStoredReportedAndOwned() throws Exception {
		store.paid = true;
		InAppPurchases purchases = construct();
		buy(purchases, "sword", false);
		assertTrue(Game.messages().contains("AppStore PurchaseSucceeded sword"));
		assertTrue(purchases.DoesOwnItem("sword"));
		purchases.Destroy();
		// Destroy must unbind from the store, leaving exactly one unbound connection.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		construct();
		// The new instance registers sword from the database, without buying again.
		assertTrue(Game.messages().contains("AppStore RegisterOwnedItem sword"));
	}

	@Test
	public void stoppedObserverHearsNothingUntilStarted() throws Exception {
		store.paid = true;
		InAppPurchases purchases = construct();
		// While stopped the purchase is still stored but no PurchaseSucceeded message is sent;
		// Start makes the next purchase heard again.
		purchases.Stop();
		buy(purchases, "axe", true);
		assertFalse(Game.messages().contains("AppStore PurchaseSucceeded axe"));
		purchases.Start();
		buy(purchases, "bow", false);
		assertTrue(Game.messages().contains("AppStore PurchaseSucceeded bow"));
	}

	@Test
	public void databaseAddsOnPurchaseAndTakesAwayOnCancelOrRefund() {
		PurchaseDatabase db = new PurchaseDatabase(app);
		// updatePurchase returns the new quantity: a cancel at 0 stays 0, two purchases give 2, a
		// refund takes one away and a cancel another.
		assertEquals(0, db.updatePurchase("gem", Consts.PurchaseState.CANCELED));
		assertEquals(1, db.updatePurchase("gem", Consts.PurchaseState.PURCHASED));
		assertEquals(2, db.updatePurchase("gem", Consts.PurchaseState.PURCHASED));
		assertEquals(1, db.updatePurchase("gem", Consts.PurchaseState.REFUNDED));
		assertEquals(0, db.updatePurchase("gem", Consts.PurchaseState.CANCELED));
		db.close();
		assertEquals(0, quantity("gem"));
		// valueOf(9) is expected to map to CANCELED.
		assertEquals(Consts.PurchaseState.CANCELED, Consts.PurchaseState.valueOf(9));
	}
}
