/*
 * Shows a banner ad pinned to the bottom of the Unity activity and removes it again. Init records
 * the instance in the static currentAdmob, adds a full-screen vertical layout with bottom gravity
 * on the UI thread and then calls ShowAd, which builds the banner and loads a request. HideAd
 * empties that layout and destroys the banner. Both check that this instance is still
 * currentAdmob, and the showingAd flag keeps show and hide calls from repeating.
 */
package com.velritec.unity;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayer;

public class Admob {
	private AdView adView;
	private LinearLayout layout;
	public String publisherId;
	/**
	 * Set or cleared on the calling thread before the UI work is posted, so a second ShowAd or
	 * HideAd issued before the first one runs is skipped instead of queued.
	 */
	private boolean showingAd;
	
	public static Admob currentAdmob;
	
	public Admob() {
		Log.d("Admob", "Admob() constructor called");
	}
	
	public void Init(final String _publisherId) {
		Admob.currentAdmob = this;
		publisherId = _publisherId;

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout = new LinearLayout(UnityPlayer.currentActivity);
				UnityPlayer.currentActivity.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.BOTTOM);
				ShowAd();
			}
		});
	}
	
	public void Shutdown() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ShutdownImmediate();
				// Cleared only after ShutdownImmediate, so its HideAd still passes the
				// currentAdmob check; later HideAd or ShowAd calls on this instance then do
				// nothing.
				Admob.currentAdmob = null;
			}
		});
	}
	
	public void ShutdownImmediate() {
		Log.d("Admob", "Shutting down admob");
		HideAd();
	}
	
	public void HideAd() {
		if (Admob.currentAdmob != this) return;
		
		if (showingAd) {
			showingAd = false;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layout.removeAllViews();
					adView.destroy();
					layout.setVisibility(View.INVISIBLE);
					adView = null;
				}
			});
		}
	}
	
	private void ShowAd() {
		if (Admob.currentAdmob != this) return;
		if (!showingAd) {
			showingAd = true;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView = new AdView(UnityPlayer.currentActivity, AdSize.BANNER, publisherId);
					adView.setAdListener(new AdListener() {
						@Override
						public void onReceiveAd(Ad ad) {}

						@Override
						public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}

						@Override
						public void onPresentScreen(Ad ad) {}

						@Override
						public void onDismissScreen(Ad ad) {}

						@Override
						public void onLeaveApplication(Ad ad) {}
					});
					layout.addView(adView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					AdRequest request = new AdRequest();
					adView.loadAd(request);
			        layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
