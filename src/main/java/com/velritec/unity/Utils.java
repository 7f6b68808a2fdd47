/*
 * Shows native Android alert dialogs and a full-screen spinning progress overlay for a Unity
 * player, posting all view work to the UI thread. Callers start a dialog, poll
 * IsAlertDialogShowing until it turns false, then read GetAlertDialogResult. The two public flags
 * are shared between the calling thread and the UI thread's button callbacks. ShowActivity builds
 * the overlay once and reuses it, and HideActivity only hides it.
 */
package com.velritec.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class Utils {
	/**
	 * Never reset when a new dialog starts, so if a dialog closes without setting it, the previous
	 * dialog's answer is what GetAlertDialogResult returns.
	 */
	public boolean dialogResult=false;
	public boolean dialogShowing=false;
	
	/**
	 * The dialog is not cancelable, so only a Yes or No press clears dialogShowing and sets
	 * dialogResult.
	 */
	class ShowYesNoAlertDialogRunnable implements Runnable {
		private Activity activity;
		private CharSequence title;
		private CharSequence message;
		@Override
		public void run() {
			dialogShowing=true;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title).setMessage(message)
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialogResult=true;
							dialogShowing = false;
							dialog.dismiss();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialogResult = false;
							dialogShowing = false;
		                    dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		ShowYesNoAlertDialogRunnable(Activity activity, CharSequence title, CharSequence message) {
			this.activity=activity;
			this.title=title;
			this.message=message;
		}
	}
	
	/**
	 * This dialog stays cancelable: a back press clears dialogShowing through the cancel listener
	 * but leaves dialogResult as it was.
	 */
	class ShowOKAlertDialogRunnable implements Runnable {
		private Activity activity;
		private CharSequence title;
		private CharSequence message;
		@Override
		public void run() {
			dialogShowing=true;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title).setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialogResult=true;
							dialogShowing=false;
		                    dialog.dismiss();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialogShowing=false;
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		ShowOKAlertDialogRunnable(Activity activity, CharSequence title, CharSequence message) {
			this.activity = activity;
			this.title = title;
			this.message = message;
		}
	}
	
	public Utils() {
		Log.d("Utils","Constructing Utils()\n");
	}

	public boolean IsAlertDialogShowing() {
		return dialogShowing;
	}

	public boolean GetAlertDialogResult() {
		return dialogResult;
	}
	
	public void ShowYesNoAlertDialog(Activity activity, String title, String message) {
		// Set before posting so a poll made right after this call already sees true, even before
		// the runnable has run on the UI thread.
		dialogShowing=true;
		activity.runOnUiThread(new ShowYesNoAlertDialogRunnable(activity, title, message));
	}

	public void ShowOKAlertDialog(Activity activity, String title, String message) {
		dialogShowing=true;
		activity.runOnUiThread(new ShowOKAlertDialogRunnable(activity, title, message));
	}

	/**
	 * Holds the RelativeLayout that wraps the spinner, not the ProgressBar itself; it is created
	 * and read only inside UI-thread runnables.
	 */
	private View progbar;
	
	public void ShowActivity() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progbar == null) {
			    	Log.d("Utils", "progbar == null, constructing\n");
					RelativeLayout layout = new RelativeLayout(UnityPlayer.currentActivity);
					layout.setGravity(Gravity.CENTER);
					ProgressBar _progbar = new ProgressBar(UnityPlayer.currentActivity);
					_progbar.setIndeterminate(true);
					layout.addView(_progbar);
					// Laid over the existing content and filling the parent, with the layout's
					// gravity centering the spinner.
					UnityPlayer.currentActivity.addContentView(layout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					progbar=layout;
				}
				else {
			    	Log.d("Utils", "progbar != null, showing\n");
				}
				// Runs for both a newly built overlay and a reused one.
				progbar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void HideActivity() {
		// progbar is assigned on the UI thread, so it is checked there, after any show posted before.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progbar!=null) {
					// GONE keeps the layout attached so a later ShowActivity reuses it instead of
					// adding another.
					progbar.setVisibility(View.GONE);
				}
			}
		});
	}
	
	
}
