/*
 * Stand-in for Kiip's request manager (me.kiip.g.a). No reward server is reached: the app's
 * achievements, leaderboards and promos, and the reward that each gives, come from service.json
 * beside this file, and the service's state (what was rewarded, the scores) is held here. A
 * reward is given once. Each request is answered on the main thread.
 */
package me.kiip.g;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
	private static final String TAG = "Kiip";

	/** The session, null when there is none. */
	public String a_3;
	/** The interface orientation that rewards are shown in. */
	public String b_3;

	private final String key;
	private final String secret;
	private final JSONObject service;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<String> rewarded = new HashSet<String>();
	private int transactions;

	public a(Context context, String key, String secret) {
		this.key = key;
		this.secret = secret;
		try {
			service = new JSONObject(new Scanner(a.class.getResourceAsStream("service.json"), "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IllegalStateException("service.json is not valid JSON", e);
		}
	}

	/** Authenticates: a new session, and the reward for starting it. */
	public void a(d callback) {
		if (key == null || key.length() == 0 || secret == null || secret.length() == 0) {
			answer(callback, null, 401, "Invalid app key or secret");
			return;
		}
		answer(callback, object("session", UUID.randomUUID().toString(), "resource", reward(service.optJSONObject("session_reward"))), 0, null);
	}

	/** Closes the session. */
	public void b(d callback) {
		answer(callback, new JSONObject(), 0, null);
	}

	/** The active promos. */
	public void c(d callback) {
		answer(callback, object("promos", service.optJSONArray("promos")), 0, null);
	}

	/** The app's achievements and leaderboards, each with whether its reward was given. */
	public void d(d callback) {
		answer(callback, object("achievements", state("achievements"), "leaderboards", state("leaderboards")), 0, null);
	}

	public void a(Location location, d callback) {
		Log.d(TAG, "User location " + location.getLatitude() + "," + location.getLongitude());
		answer(callback, new JSONObject(), 0, null);
	}

	public void a(Map<String, String> info) {
		Log.d(TAG, "User info " + info);
	}

	public void a(String achievementId, d callback, String... tags) {
		unlock("achievements", achievementId, callback);
	}

	public void a(String leaderboardId, int score, d callback, String... tags) {
		Log.d(TAG, "Score " + score + " saved to " + leaderboardId);
		unlock("leaderboards", leaderboardId, callback);
	}

	private void unlock(String kind, String id, d callback) {
		JSONObject item = service.optJSONObject(kind).optJSONObject(id);
		if (item == null) {
			answer(callback, null, 404, "Unknown id: " + id);
		} else {
			JSONObject reward = rewarded.add(kind + "/" + id) ? reward(item.optJSONObject("reward")) : null;
			answer(callback, object("id", id, "rewarded", true, "resource", reward), 0, null);
		}
	}

	private JSONObject state(String kind) {
		JSONObject state = new JSONObject();
		for (Iterator<String> ids = service.optJSONObject(kind).keys(); ids.hasNext();) {
			String id = ids.next();
			put(state, id, rewarded.contains(kind + "/" + id));
		}
		return state;
	}

	/** A copy of the reward whose content carries a new transaction, signed with the secret. */
	private JSONObject reward(JSONObject reward) {
		if (reward == null) return null;
		try {
			JSONObject copy = new JSONObject(reward.toString());
			JSONObject content = copy.optJSONObject("content");
			if (content != null) {
				String transaction = "txn-" + (++transactions);
				content.put("transaction", transaction);
				content.put("signature", Integer.toHexString((transaction + secret).hashCode()));
			}
			return copy;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject object(Object... keysAndValues) {
		JSONObject object = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
		return object;
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void answer(final d callback, final JSONObject response, final int code, final String message) {
		if (callback == null) return;
		handler.post(new Runnable() {
			public void run() {
				if (response != null) callback.a(response);
				else callback.a(code, message);
			}
		});
	}
}
