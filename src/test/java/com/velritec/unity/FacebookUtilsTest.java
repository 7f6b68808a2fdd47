/*
 * Exercises the Facebook plug-in by answering its sign-in screen: Connect starts an activity for
 * result, the test replies through Robolectric's shadow, and the activity passes the result on to
 * the plug-in. Friend data is fetched off the main thread, so tests poll IsRequestingFriendData
 * with Game.idleUntil. The session is saved, so a new FacebookUtils for the same app id comes up
 * connected until Disconnect clears it. Each test starts from Game.activity(), which also resets
 * FacebookUtils.currentFacebook.
 */
package com.velritec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookUtilsTest {
	private Activity activity;

	@Before
	public void startGame() throws Exception {
		activity = Game.activity();
	}

	/** Facebook's sign-in screen answers the activity, which hands the result on. */
	private void signInScreenAnswers(int resultCode, Intent data) {
		// Takes the intent that Connect started for result; if none was started this gives null
		// and the next line fails, so it must follow Connect.
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
		Game.idle();
	}

	private static void waitForFriends(FacebookUtils facebook) throws Exception {
		Game.idleUntil(() -> !facebook.IsRequestingFriendData());
	}

	private FacebookUtils connect(String message) throws Exception {
		FacebookUtils facebook = new FacebookUtils("app-1");
		facebook.Connect(message);
		assertTrue(facebook.IsConnecting());
		signInScreenAnswers(Activity.RESULT_OK,
				new Intent().putExtra("access_token", "token-" + System.nanoTime()).putExtra("expires_in", 3600L));
		// A successful connect starts a friend fetch, so the helper waits for it to end before the
		// caller reads friend data.
		waitForFriends(facebook);
		return facebook;
	}

	@Test
	public void connectShowsTheMessageAndFetchesFriendsWhoUseTheApp() throws Exception {
		FacebookUtils facebook = connect("Welcome!");
		assertTrue(facebook.IsConnected());
		assertFalse(facebook.IsConnecting());
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals("Connected to Facebook", dialog.getTitle().toString());
		assertEquals("Welcome!", dialog.getMessage().toString());

		assertEquals(3, facebook.GetNumFriends());
		assertEquals("First Last", facebook.GetFriendData_Name(0));
		assertEquals("100001", facebook.GetFriendData_ID(0));
		assertEquals("Ann Lee", facebook.GetFriendData_Name(1));
		assertEquals("100004", facebook.GetFriendData_ID(2));
	}

	@Test
	public void nativeActivityHandsTheSignInOn() throws Exception {
		activity = Game.start(VelritecUnityNativeActivity.class, null).get();
		assertTrue(connect("").IsConnected());
	}

	@Test
	public void signInOutcomes() throws Exception {
		connect("");
		// An empty connect message is expected to show no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());

		FacebookUtils facebook = new FacebookUtils("app-1");
		// Drops the session saved by the connect above; without it the new instance would already
		// be connected and the cancel cases would test nothing.
		facebook.Disconnect();
		facebook.Connect("Welcome!");
		// A cancel with no data closes the attempt quietly, while the cancel below carries an
		// error extra and must show that error as the dialog message.
		signInScreenAnswers(Activity.RESULT_CANCELED, null);
		assertFalse(facebook.IsConnected());
		assertFalse(facebook.IsConnecting());

		facebook.Connect("Welcome!");
		signInScreenAnswers(Activity.RESULT_CANCELED, new Intent().putExtra("error", "access_denied"));
		assertFalse(facebook.IsConnected());
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals("Error Connecting to Facebook", dialog.getTitle().toString());
		assertEquals("access_denied", dialog.getMessage().toString());
	}

	@Test
	public void savedSessionIsRestoredUntilDisconnect() throws Exception {
		connect("");
		FacebookUtils restored = new FacebookUtils("app-1");
		assertTrue(restored.IsConnected());
		restored.RequestFriendData();
		waitForFriends(restored);
		assertEquals(3, restored.GetNumFriends());

		restored.Disconnect();
		assertFalse(restored.IsConnected());
		assertEquals(0, restored.GetNumFriends());
		// A fresh instance after Disconnect also finds no saved session, so Disconnect clears what
		// is stored and not only this object.
		assertFalse(new FacebookUtils("app-1").IsConnected());
	}

	@Test
	public void postToWall() throws Exception {
		FacebookUtils facebook = connect("");
		assertFalse(facebook.HasPostedToWall());
		facebook.PostToWall("{\"name\":\"High score\"}");
		Game.idle();
		assertTrue(facebook.HasPostedToWall());
	}

	@Test
	public void failedFetchLeavesNoFriendData() throws Exception {
		FacebookUtils facebook = connect("");
		// A second instance disconnecting clears the stored session, so the next fetch fails; the
		// first instance still reports connected but holds no friends.
		new FacebookUtils("app-1").Disconnect();
		facebook.RequestFriendData();
		waitForFriends(facebook);
		assertTrue(facebook.IsConnected());
		assertEquals(0, facebook.GetNumFriends());
	}
}
