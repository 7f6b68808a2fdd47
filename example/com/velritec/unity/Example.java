/*
 * Drives the plug-in the way Unity and a game script would. It gets the launcher activity from
 * Game and lets a bind to the store's billing action reach a local billing service object. It then
 * calls the ad, dialog, spinner, billing, Amazon, Facebook, Tapjoy and Kiip classes in that order.
 * After each step, call() prints the step's label with whatever Game.newMessages() returns, and
 * shows() prints what appeared on screen. Dialogs and buttons are pressed through Robolectric's
 * shadows, and the main looper is run or advanced so that posted work finishes before the next
 * print.
 */
package com.velritec.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingServiceStandIn;
import com.google.ads.AdView;

import java.time.Duration;

import me.lorlato.unity.KiipInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays Unity's part: starts the launcher activity that the manifest names, as Unity's player
 * does, then creates the plug-in's classes and calls each once, as a game script would. It prints
 * every UnitySendMessage and what shows. Run with: mvn -q -Pexample test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Each step is performed before its label is printed, so the messages listed under a label are
	 * those Game.newMessages() hands back after that step.
	 */
	private static void call(String call) {
		System.out.println("> " + call);
		for (String message : Game.newMessages()) System.out.println("  UnitySendMessage " + message);
	}

	private static void shows(String what) {
		System.out.println("  shows: " + what);
	}

	/**
	 * Robolectric's latest dialog is whichever was shown most recently, so call this only after
	 * the step that opens the dialog you mean; it prints that dialog's title and message and
	 * returns it for pressing.
	 */
	private static AlertDialog dialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shows("dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void play() throws Exception {
		Activity activity = Game.activity();
		System.out.println("Unity's player started " + activity.getClass().getName());
		// The phone has the store installed: the binding reaches its (stand-in) billing service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
				new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"),
				new MarketBillingServiceStandIn(RuntimeEnvironment.getApplication()));

		new Admob().Init("pub-1");
		call("new Admob().Init(\"pub-1\")");
		// The first AdView found under the activity is taken as the banner that Init put at the
		// bottom.
		AdView banner = Game.find(activity, AdView.class).get(0);
		shows("banner \"" + banner.getText() + "\" " + banner.getMinimumWidth() + "x" + banner.getMinimumHeight() + " at the bottom");

		Utils utils = new Utils();
		utils.ShowYesNoAlertDialog(activity, "Quit", "Quit the game?");
		call("utils.ShowYesNoAlertDialog(activity, \"Quit\", \"Quit the game?\")");
		// No is the negative button; Game.idle() then runs the click's queued work before the
		// result is read.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle();
		call("No pressed; IsAlertDialogShowing " + utils.IsAlertDialogShowing() + ", GetAlertDialogResult " + utils.GetAlertDialogResult());
		utils.ShowActivity();
		call("utils.ShowActivity()");
		shows(Game.find(activity, android.widget.ProgressBar.class).size() + " spinner");
		utils.HideActivity();

		final InAppPurchases purchases = new InAppPurchases();
		// InAppPurchases answers later, so the looper is run until it reports its owned items
		// read, before IsBillingSupported is printed.
		Game.idleUntil(() -> purchases.HasInitializedOwnedItems());
		call("new InAppPurchases(); IsBillingSupported " + purchases.IsBillingSupported());
		purchases.RequestPurchase("sword");
		call("purchases.RequestPurchase(\"sword\")");
		call("purchases.DoesOwnItem(\"sword\") " + purchases.DoesOwnItem("sword"));

		AmazonIAP amazon = new AmazonIAP();
		amazon.Start();
		amazon.RequestPurchase("gems");
		call("new AmazonIAP().Start(); RequestPurchase(\"gems\")");

		final FacebookUtils facebook = new FacebookUtils("app-1");
		facebook.Connect("Welcome!");
		call("facebook.Connect(\"Welcome!\"); IsConnecting " + facebook.IsConnecting());
		// Answers the activity that Connect started for a result with RESULT_OK and an access
		// token, as Facebook's sign-in screen would.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1"));
		// The friend list arrives later; waiting until that request ends lets the loop below read
		// GetNumFriends and each friend.
		Game.idleUntil(() -> !facebook.IsRequestingFriendData());
		call("Facebook's sign-in screen answered; IsConnected " + facebook.IsConnected());
		dialog();
		for (int i = 0; i < facebook.GetNumFriends(); i++) shows("friend " + facebook.GetFriendData_ID(i) + " " + facebook.GetFriendData_Name(i));
		facebook.PostToWall("{\"name\":\"High score\"}");
		call("facebook.PostToWall(...); HasPostedToWall " + facebook.HasPostedToWall());
		facebook.Disconnect();
		call("facebook.Disconnect(); IsConnected " + facebook.IsConnected());

		Tapjoy tapjoy = new Tapjoy();
		tapjoy.Init("app-1", "secret");
		call("new Tapjoy().Init(\"app-1\", \"secret\")");
		tapjoy.AwardTapPoints(50);
		call("tapjoy.AwardTapPoints(50)");
		tapjoy.SpendTapPoints(30, 7);
		call("tapjoy.SpendTapPoints(30, 7)");
		tapjoy.ShowFeaturedApp();
		call("tapjoy.ShowFeaturedApp(); GetFeaturedAppPoints " + tapjoy.GetFeaturedAppPoints());
		// Presses the positive button of the dialog that ShowFeaturedApp opened.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		call("Get pressed");

		KiipInterface.init(activity, "key", "secret");
		KiipInterface.startSession(activity);
		call("KiipInterface.init(activity, \"key\", \"secret\"); startSession(activity)");
		KiipInterface.unlockAchievement("first_win");
		call("KiipInterface.unlockAchievement(\"first_win\")");
		KiipInterface.showLatestAchievementResource();
		call("KiipInterface.showLatestAchievementResource()");
		// AdView is itself a TextView, so it is skipped to leave only the reward panel's texts;
		// Buttons among them are marked as buttons.
		for (TextView text : Game.find(activity, TextView.class)) {
			if (!(text instanceof AdView)) shows("reward panel: " + (text instanceof Button ? "button " : "") + text.getText());
		}
		// Presses the first Button under the activity, taken to be the panel's claim button.
		Game.find(activity, Button.class).get(0).performClick();
		call("Claim pressed");
		KiipInterface.endSession(activity);
		// Moves the main looper's clock on one second, so that work endSession posted with a delay
		// of up to a second runs before the last print.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		call("KiipInterface.endSession(activity), a second later");
	}
}
