/*
 * Tests the Kiip bridge, KiipInterface, whose callbacks reach the game object KiipCallbackListener
 * as log messages read through Game. Reward fields are joined by "{{{", as in SESSION_REWARD, and
 * are compared whole. Every test starts with init and startSession on a fresh activity, so each
 * begins authenticated with a session-start message pending; most tests clear it first. Reward
 * views are found by their button text in the activity's view tree.
 */
package me.lorlato.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.Button;

import com.velritec.unity.Game;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.lorlato.api.Kiip;
import me.lorlato.api.KiipException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KiipTest {
	/**
	 * Prefix of every expected message: the game object name and a space, before the method name.
	 */
	private static final String GAME = "KiipCallbackListener ";
	/**
	 * Four fields joined by {{{, expected at every session start.
	 */
	private static final String SESSION_REWARD = "1{{{Welcome back{{{A coffee on us{{{1";

	private Activity activity;

	@Before
	public void startSession() throws Exception {
		activity = Game.activity();
		KiipInterface.init(activity, "key", "secret");
		KiipInterface.startSession(activity);
		Game.idle();
	}

	private void press(String text) {
		for (Button button : Game.find(activity, Button.class)) {
			if (button.getText().toString().equals(text)) {
				button.performClick();
				return;
			}
		}
		// Fails when the button is missing, so a reward that never showed cannot pass unnoticed.
		throw new AssertionError("no button " + text);
	}

	private static void waitForSessionEnd() {
		// One second on the main looper's clock is expected to be past the delay that endSession
		// waits before ending the session.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void sessionStartsWithItsRewardAndEndsAfterTheDelay() {
		assertTrue(KiipInterface.isAuthenticated());
		assertEquals(Arrays.asList(GAME + "OnSessionStart " + SESSION_REWARD), Game.newMessages());

		// A quick pause and resume keeps the session; the next start after its end authenticates again.
		KiipInterface.endSession(activity);
		KiipInterface.startSession(activity);
		KiipInterface.endSession(activity);
		Game.idle();
		assertTrue(KiipInterface.isAuthenticated());
		// No message: the first end is undone by the quick restart, and the second is still
		// waiting on its delay.
		assertEquals(Arrays.asList(), Game.newMessages());
		waitForSessionEnd();
		assertFalse(KiipInterface.isAuthenticated());
		assertEquals(Arrays.asList(GAME + "OnSessionEnd null"), Game.newMessages());

		KiipInterface.startSession(activity);
		assertEquals(Arrays.asList(GAME + "OnSessionStart " + SESSION_REWARD), Game.newMessages());
		assertTrue(KiipInterface.isAuthenticated());
	}

	@Test
	public void sessionWithoutKeyFails() {
		Game.newMessages();
		KiipInterface.init(activity, "", "");
		KiipInterface.startSession(activity);
		// An empty key and secret are expected to fail with code 401, then the exception class and
		// its message as fields.
		assertEquals(Arrays.asList(GAME + "OnError 401{{{me.lorlato.api.KiipException{{{Invalid app key or secret"), Game.newMessages());
		assertFalse(KiipInterface.isAuthenticated());
	}

	@Test
	public void userInfoAndLocation() {
		Game.newMessages();
		KiipInterface.setUserInfo("ace", null);
		KiipInterface.setUserLocation(52.5, 13.4);
		// The null second argument does not appear in the logged map; only the location call sends
		// a message to the game.
		assertEquals("User info {alias=ace}", ShadowLog.getLogsForTag("Kiip").get(0).msg);
		assertEquals(Arrays.asList(GAME + "OnSetUserLocation null"), Game.newMessages());
	}

	@Test
	public void achievementRewardsOnceAndUnknownIdsFail() {
		Game.newMessages();
		KiipInterface.unlockAchievement("first_win");
		KiipInterface.unlockAchievement("nope");
		Game.idle();
		KiipInterface.unlockAchievement("first_win");
		// The error for nope is expected before the first_win reward, and a second unlock of
		// first_win gives null.
		assertEquals(Arrays.asList(GAME + "OnError 0{{{me.lorlato.api.KiipException{{{Invalid achievement_id: nope",
				GAME + "OnUnlockAchievement 2{{{First win{{{Claim your prize{{{0", GAME + "OnUnlockAchievement null"),
				Game.newMessages());
	}

	@Test
	public void leaderboardScoreIsSavedAndUnknownIdsFail() {
		Game.newMessages();
		KiipInterface.saveLeaderboard("lb", 12.9);
		KiipInterface.saveLeaderboard("other", 3);
		// The score 12.9 is logged as 12, so the fraction is dropped.
		assertEquals("Score 12 saved to lb", ShadowLog.getLogsForTag("Kiip").get(0).msg);
		assertEquals(Arrays.asList(GAME + "OnError 0{{{me.lorlato.api.KiipException{{{Invalid leaderboard_id: other",
				GAME + "OnSaveLeaderboard 4{{{High score{{{A prize for your score{{{2"), Game.newMessages());
	}

	@Test
	public void rewardsShowAndDismissByPosition() {
		KiipInterface.unlockAchievement("first_win");
		KiipInterface.saveLeaderboard("lb", 100);
		Game.newMessages();
		KiipInterface.showLatestAchievementResource();
		// An achievement reward shows as a notification and a leaderboard reward as fullscreen,
		// each sending will and did messages for show and dismiss with its id.
		assertEquals(Arrays.asList(GAME + "OnNotificationWillShow 2", GAME + "OnNotificationDidShow 2"), Game.newMessages());
		press("Close");
		assertEquals(Arrays.asList(GAME + "OnNotificationWillDismiss 2", GAME + "OnNotificationDidDismiss 2"), Game.newMessages());

		KiipInterface.showLatestLeaderboardResource();
		Game.idle();
		press("Close");
		assertEquals(Arrays.asList(GAME + "OnFullscreenWillShow 4", GAME + "OnFullscreenDidShow 4",
				GAME + "OnFullscreenWillDismiss 4", GAME + "OnFullscreenDidDismiss 4"), Game.newMessages());
		// After both closes no buttons remain in the activity.
		assertEquals(0, Game.find(activity, Button.class).size());
	}

	@Test
	public void claimedContentAndSwarmReachTheGame() {
		KiipInterface.showLatestPromoResource();
		Game.newMessages();
		press("Claim");
		List<String> messages = Game.newMessages();
		// Only the start is compared; the fields after the transaction id are not pinned.
		assertTrue(messages.get(0), messages.get(0).startsWith(GAME + "OnReceiveContent coins{{{10{{{txn-1{{{"));

		KiipInterface.unlockAchievement("champion");
		Game.idle();
		KiipInterface.showLatestAchievementResource();
		Game.newMessages();
		press("Claim");
		// Claiming the champion reward sends OnSwarm with the swarm id instead of content.
		assertEquals(GAME + "OnSwarm swarm-7", Game.newMessages().get(0));
	}

	@Test
	public void kiipsOwnPublicCalls() {
		final Object[] promos = new Object[1];
		Kiip.getInstance().getActivePromos(new Kiip.RequestListener<List<Map<String, String>>>() {
			public void onFinished(Kiip kiip, List<Map<String, String>> result) {
				promos[0] = result;
			}

			public void onError(Kiip kiip, KiipException e) {
				promos[0] = e;
			}
		});
		Game.idle();
		// The order of a map's entries is not fixed, so the swapped form is rewritten before
		// comparing.
		assertEquals("[{id=spring, title=Spring rewards}]", String.valueOf(promos[0]).replace("title=Spring rewards, id=spring", "id=spring, title=Spring rewards"));

		Kiip.getInstance().setInterfaceOrientation(Configuration.ORIENTATION_LANDSCAPE);
		assertTrue(Kiip.getInstance().isNetworkConnected());
		// The resource is -1 until one is set; the setter returns the Kiip instance, so the calls
		// chain.
		assertEquals(-1, Kiip.getInstance().getNotificationResource());
		assertEquals(7, Kiip.getInstance().setNotificationResource(7).getNotificationResource());
	}
}
