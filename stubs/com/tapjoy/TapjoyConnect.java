/*
 * Stand-in for Tapjoy's SDK (com.tapjoy.TapjoyConnect). No offer server is reached: the user's
 * point balance is kept in this device's preferences, the featured app is the one that
 * featured.json beside this file lists, and the offer wall and the featured app show as plain
 * dialogs. Answers reach the notifiers on the main thread.
 */
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class TapjoyConnect {
	private static final String CURRENCY = "Points";
	private static TapjoyConnect instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TapjoyEarnedPointsNotifier earnedPointsNotifier;
	private TapjoyFeaturedAppObject featuredApp;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	/**
	 * The app id and secret key are ignored in this stub, which only sets up a local instance;
	 * Tapjoy's SDK uses them to connect the app to its server.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	SharedPreferences prefs() {
		return context.getSharedPreferences("tapjoy", Context.MODE_PRIVATE);
	}

	private int points() {
		return prefs().getInt("points", 0);
	}

	private int addPoints(int amount) {
		int total = points() + amount;
		prefs().edit().putInt("points", total).commit();
		return total;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}

	/**
	 * The balance is read from local preferences, so getUpdatePointsFailed is never called here,
	 * unlike in Tapjoy's SDK.
	 */
	public void getTapPoints(final TapjoyNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints(CURRENCY, points());
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				if (amount <= 0) notifier.getSpendPointsResponseFailed("The amount must be positive");
				else if (points() < amount) notifier.getSpendPointsResponseFailed("Balance too low");
				else notifier.getSpendPointsResponse(CURRENCY, addPoints(-amount));
			}
		});
	}

	public void awardTapPoints(final int amount, final TapjoyAwardPointsNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				if (amount <= 0) notifier.getAwardPointsResponseFailed("The amount must be positive");
				else notifier.getAwardPointsResponse(CURRENCY, addPoints(amount));
			}
		});
	}

	public void getFeaturedApp(final TapjoyFeaturedAppNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				try {
					JSONObject featured = new JSONObject(new Scanner(TapjoyConnect.class.getResourceAsStream("featured.json"), "UTF-8")
							.useDelimiter("\\A").next()).optJSONObject("featured");
					if (featured == null) {
						notifier.getFeaturedAppResponseFailed("No featured app");
						return;
					}
					featuredApp = new TapjoyFeaturedAppObject();
					featuredApp.name = featured.getString("name");
					featuredApp.amount = featured.getInt("amount");
					notifier.getFeaturedAppResponse(featuredApp);
				} catch (JSONException e) {
					notifier.getFeaturedAppResponseFailed(e.getMessage());
				}
			}
		});
	}

	/**
	 * This stub reports a video as ready without loading one.
	 */
	public void initVideoAd(final TapjoyVideoNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				notifier.videoReady();
			}
		});
	}

	public void showOffers() {
		new AlertDialog.Builder(context).setTitle("Offers").setMessage("No offers right now.")
				.setNegativeButton("Close", null).show();
	}

	/** Taking the featured app credits its points and tells the earned-points notifier. */
	public void showFeaturedAppFullScreenAd() {
		if (featuredApp == null) return;
		final TapjoyFeaturedAppObject app = featuredApp;
		new AlertDialog.Builder(context).setTitle(app.name).setMessage("Get it and earn " + app.amount + " " + CURRENCY)
				.setPositiveButton("Get", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						addPoints(app.amount);
						if (earnedPointsNotifier != null) earnedPointsNotifier.earnedTapPoints(app.amount);
					}
				}).setNegativeButton("Close", null).show();
	}
}
