/*
 * Checks the Tapjoy plug-in through the messages it sends to the game's AppStore object, read and
 * cleared with Game.newMessages. Each test starts with a fresh activity and one Tapjoy that has
 * been initialised, with a balance of 0. Points and bought products persist, so a later Init in
 * the same test sees them.
 */
package com.velritec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
	private Tapjoy tapjoy;

	@Before
	public void startGame() throws Exception {
		Game.activity();
		tapjoy = new Tapjoy();
		tapjoy.Init("app-1", "secret");
		Game.idle();
	}

	@Test
	public void initReportsPointsAndRegistration() {
		assertEquals(Arrays.asList("AppStore StartingTapjoyItemRegistration null",
				"AppStore FinishedTapjoyItemRegistration null", "AppStore UpdateTapPoints 0"), Game.newMessages());
		tapjoy.RefreshTapPoints();
		assertEquals(Arrays.asList("AppStore UpdateTapPoints 0"), Game.newMessages());
	}

	@Test
	public void pointsAreAwardedAndSpentOncePerPendingProduct() {
		// Clears the messages from Init so only those from the award are compared.
		Game.newMessages();
		tapjoy.AwardTapPoints(50);
		assertEquals(Arrays.asList("AppStore AwardedTapPoints 50", "AppStore UpdateTapPoints 50"), Game.newMessages());
		tapjoy.AwardTapPoints(0);
		// A zero award fails with a message and sends no points update.
		assertEquals(Arrays.asList("AppStore AwardTapPointsFailed The amount must be positive"), Game.newMessages());

		tapjoy.SpendTapPoints(30, 7);
		// With no idle between them the second spend for product 7 is still pending and is
		// dropped, so 50 - 30 leaves 20.
		tapjoy.SpendTapPoints(30, 7);
		assertEquals(Arrays.asList("AppStore SpentTapPoints 30", "AppStore UpdateTapPoints 20"), Game.newMessages());
		// Spending 100 from a balance of 20 fails and leaves the balance alone.
		tapjoy.SpendTapPoints(100, 8);
		assertEquals(Arrays.asList("AppStore SpendTapPointsFailed Balance too low"), Game.newMessages());
	}

	@Test
	public void boughtItemsAreRegisteredOnceAtTheNextInit() {
		tapjoy.AwardTapPoints(50);
		tapjoy.SpendTapPoints(10, 7);
		Game.idle();
		tapjoy.SpendTapPoints(10, 9);
		Game.idle();
		// After the idles product 7 is no longer pending and is spent again: 50 - 10 - 10 - 10
		// leaves 20, yet 7 is registered once below.
		tapjoy.SpendTapPoints(10, 7);
		Game.newMessages();
		// A new instance's Init lists each bought product once, in the order first bought, then
		// sends the balance.
		new Tapjoy().Init("app-1", "secret");
		assertEquals(Arrays.asList("AppStore StartingTapjoyItemRegistration null", "AppStore RegisterTapjoyItem 7",
				"AppStore RegisterTapjoyItem 9", "AppStore FinishedTapjoyItemRegistration null",
				"AppStore UpdateTapPoints 20"), Game.newMessages());
	}

	@Test
	public void offersAndFeaturedApp() {
		tapjoy.ShowOffers();
		assertEquals("Offers", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

		assertTrue(tapjoy.IsFeaturedAppAvailable());
		assertEquals(25, tapjoy.GetFeaturedAppPoints());
		Game.newMessages();
		// Accepting the featured app's dialog earns its 25 points, which appear at the next
		// refresh.
		tapjoy.ShowFeaturedApp();
		AlertDialog featured = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Sky Racer", shadowOf(featured).getTitle().toString());
		featured.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tapjoy.RefreshTapPoints();
		assertEquals(Arrays.asList("AppStore EarnedTapPoints 25", "AppStore UpdateTapPoints 25"), Game.newMessages());
	}
}
