/*
 * Checks that AmazonIAP's Start logs sandbox mode and that purchase outcomes reach
 * Game.messages(). The activity is started before each test, and PurchasingManager.observer is
 * called directly to answer a purchase as successful.
 */
package com.amazon.inapp.purchasing;

import static org.junit.Assert.assertEquals;

import com.velritec.unity.AmazonIAP;
import com.velritec.unity.Game;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** In the stand-in's package, so that a test alone can answer a purchase as paid. */
@RunWith(RobolectricTestRunner.class)
public class AmazonIAPTest {
	private AmazonIAP amazon;

	@Before
	public void startGame() throws Exception {
		Game.activity();
		amazon = new AmazonIAP();
	}

	@Test
	public void startRegistersInSandboxMode() {
		amazon.Start();
		Game.idle();
		assertEquals("Amazon IAP running in sandbox mode", ShadowLog.getLogsForTag("Amazon-IAP").get(0).msg);
	}

	@Test
	public void purchaseIsCancelledUnpaidAndSucceedsPaid() {
		amazon.Start();
		amazon.RequestPurchase("gems");
		// Two requests, one with an empty id, are expected to yield only one cancellation message.
		amazon.RequestPurchase("");
		Game.idle();
		assertEquals(Collections.singletonList("AppStore PurchaseCancelled "), Game.messages());

		PurchasingManager.observer.onPurchaseResponse(new PurchaseResponse(
				PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt("gems")));
		// The list keeps the earlier message, so the success is checked as the second entry.
		assertEquals(Arrays.asList("AppStore PurchaseCancelled ", "AppStore PurchaseSucceeded gems"), Game.messages());
	}
}
