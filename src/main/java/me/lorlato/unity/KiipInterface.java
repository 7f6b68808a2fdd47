/*
 * Static entry points that a Unity script calls to drive the Kiip SDK. Each call is forwarded to
 * the Kiip singleton, and the shared KiipListener is the callback target. Setup, session start and
 * end, and the show calls are posted to the main looper and run later in the order they were
 * posted. The other calls run at once on the caller's thread. Results arrive in KiipListener,
 * which keeps the latest resources for the show methods to read back.
 */
package me.lorlato.unity;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import me.lorlato.api.Kiip;

/**
 * Unity interface to Kiip SDK
 */
public class KiipInterface {

	private static final String TAG = "KiipInterface";
	/**
	 * Separator that KiipListener puts between the fields of each multi-field string it sends to
	 * Unity.
	 */
	public static final String DELIMITER = "{{{";
	private static final Handler sMainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns before Kiip is set up. The listeners are attached in the same posted task, so any
	 * task posted after this one sees an initialised instance with callbacks in place. Direct
	 * calls such as isAuthenticated that run before the task do not.
	 */
	public static void init(final Activity activity, final String key, final String secret) {
		sMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Kiip.init(activity, key, secret);
				Kiip.getInstance().setViewListener(KiipListener.getInstance())
						.setSwarmListener(KiipListener.getInstance())
						.setContentListener(KiipListener.getInstance());
			}
		});
	}
	

	public static boolean isAuthenticated() {
		return Kiip.getInstance().isAuthenticated();
	}

	public static void startSession(final Activity activity) {
		Log.d(TAG, "Kiip startSession");
		sMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Kiip startSession thread");
				Kiip.getInstance().startSession(activity, KiipListener.getInstance().startSessionListener);
			}
		});
	}

	public static void endSession(final Activity activity) {
		Log.d(TAG, "Kiip endSession");
		sMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Kiip endSession thread");
				Kiip.getInstance().endSession(activity, KiipListener.getInstance().endSessionListener);
			}
		});
	}

	/**
	 * Null arguments are left out of the map, so passing two nulls sends an empty map.
	 */
	public static void setUserInfo(String alias, String email) {
		Map<String, String> userInfo = new HashMap<String, String>();
		if (alias != null) {
			userInfo.put("alias", alias);
		}
		if (email != null) {
			userInfo.put("email", email);
		}
		Kiip.getInstance().setUserInfo(userInfo);
	}

	/**
	 * Only latitude and longitude are set on the location.
	 */
	public static void setUserLocation(double latitude, double longitude) {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		Kiip.getInstance().setUserLocation(location, KiipListener.getInstance().setUserLocationListener);
	}

	public static void unlockAchievement(String achievementId) {
		Kiip.getInstance().unlockAchievement(achievementId, KiipListener.getInstance().unlockAchievementListener);
	}

	/**
	 * The cast truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
	 */
	public static void saveLeaderboard(String leaderboardId, double score) {
		Kiip.getInstance().saveLeaderboard(leaderboardId, (int)score, KiipListener.getInstance().saveLeaderboardListener);
	}

	/**
	 * The field is read when the task runs, not when this method is called. It shows whatever the
	 * latest session start had delivered by then, and it is null until one has finished.
	 */
	public static void showLatestPromoResource() {
		sMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Kiip.getInstance().showResource(KiipListener.getInstance().latestPromoResource);
			}
		});
	}

	public static void showLatestAchievementResource() {
		sMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Kiip.getInstance().showResource(KiipListener.getInstance().latestAchievementResource);
			}
		});
	}

	public static void showLatestLeaderboardResource() {
		sMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Kiip.getInstance().showResource(KiipListener.getInstance().latestLeaderboardResource);
			}
		});
	}
}
