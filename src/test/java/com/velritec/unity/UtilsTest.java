/*
 * Tests the dialog and spinner helpers that the game polls: it shows a dialog, then reads
 * IsAlertDialogShowing and GetAlertDialogResult until the player answers. The answer helper
 * presses a button on the latest dialog and idles so the click's work has run. Calls made through
 * Game.onGameThread come from a thread of their own, as the game's calls do, and check that
 * showing and hiding work from there.
 */
package com.velritec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private Activity activity;
	private Utils utils;

	@Before
	public void startGame() throws Exception {
		activity = Game.activity();
		utils = new Utils();
	}

	private AlertDialog answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		Game.idle();
		return dialog;
	}

	@Test
	public void yesNoDialogIsPolledUntilAnswered() {
		utils.ShowYesNoAlertDialog(activity, "Quit", "Quit the game?");
		Game.idle();
		assertTrue(utils.IsAlertDialogShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Not cancelable, so the player has to pick yes or no.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(utils.IsAlertDialogShowing());
		assertTrue(utils.GetAlertDialogResult());

		utils.ShowYesNoAlertDialog(activity, "Quit", "Quit the game?");
		Game.idle();
		// A no answer closes the dialog, clears the showing flag and gives false.
		assertFalse(answer(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertFalse(utils.IsAlertDialogShowing());
		assertFalse(utils.GetAlertDialogResult());
	}

	@Test
	public void dialogShowsAsSoonAsTheGameAsksForIt() throws Exception {
		final boolean[] showing = new boolean[1];
		Game.onGameThread(new Runnable() {
			public void run() {
				utils.ShowYesNoAlertDialog(activity, "Quit", "Quit the game?");
				// Read on the same thread right after the call, with no idle, so the showing flag
				// must be set before the main thread has built the dialog.
				showing[0] = utils.IsAlertDialogShowing();
			}
		});
		assertTrue(showing[0]);
	}

	@Test
	public void okDialogGivesTrue() {
		utils.ShowOKAlertDialog(activity, "Saved", "Your game is saved.");
		Game.idle();
		assertTrue(utils.IsAlertDialogShowing());
		// The result is false while the OK dialog is up and turns true only when OK is pressed.
		assertFalse(utils.GetAlertDialogResult());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(utils.IsAlertDialogShowing());
		assertTrue(utils.GetAlertDialogResult());

		utils.ShowOKAlertDialog(activity, "Saved", "Your game is saved.");
		Game.idle();
		// Back also closes the OK dialog and clears the showing flag.
		ShadowAlertDialog.getLatestDialog().onBackPressed();
		Game.idle();
		assertFalse(utils.IsAlertDialogShowing());
	}

	@Test
	public void spinnerOverlayIsBuiltOnceAndReused() {
		// Hiding before any show must build no spinner.
		utils.HideActivity();
		Game.idle();
		assertEquals(0, Game.find(activity, ProgressBar.class).size());

		utils.ShowActivity();
		Game.idle();
		ProgressBar spinner = Game.find(activity, ProgressBar.class).get(0);
		View overlay = (View) spinner.getParent();
		assertTrue(spinner.isIndeterminate());
		assertEquals(View.VISIBLE, overlay.getVisibility());

		utils.HideActivity();
		Game.idle();
		assertEquals(View.GONE, overlay.getVisibility());

		utils.ShowActivity();
		Game.idle();
		assertEquals(1, Game.find(activity, ProgressBar.class).size());
		// The second show reuses the first spinner instead of adding another.
		assertSame(spinner, Game.find(activity, ProgressBar.class).get(0));
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	@Test
	public void spinnerHiddenRightAfterTheFirstShowStaysHidden() throws Exception {
		Game.onGameThread(new Runnable() {
			public void run() {
				utils.ShowActivity();
				// The hide comes before the main looper has built the overlay; after idling the
				// overlay must exist but stay GONE.
				utils.HideActivity();
			}
		});
		Game.idle();
		View overlay = (View) Game.find(activity, ProgressBar.class).get(0).getParent();
		assertEquals(View.GONE, overlay.getVisibility());
	}
}
