/*
 * Stand-in for AdMob's old SDK (com.google.ads): the banner is a plain placeholder of the ad's
 * size, one solid shape with the word "Ad" on it. No ad is fetched; an empty publisher id fails
 * to load and shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private final String publisherId;
	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		this.publisherId = publisherId;
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
		setBackgroundColor(Color.rgb(255, 193, 7));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (publisherId == null || publisherId.length() == 0) {
			setVisibility(View.GONE);
			if (adListener != null) adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
		} else if (adListener != null) {
			adListener.onReceiveAd(this);
		}
	}

	public void destroy() {
		adListener = null;
	}
}
