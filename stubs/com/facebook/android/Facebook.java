/*
 * Stand-in for Facebook's old Android API (com.facebook.android.Facebook). No Facebook server is
 * reached. authorize starts Facebook's sign-in screen for a result, and authorizeCallback takes
 * its answer: RESULT_OK with "access_token" and "expires_in" (seconds, 0 for never) in the
 * extras, RESULT_CANCELED, or an "error" extra. The graph (the user, the friends and which of
 * them use the app) is read from graph.json beside this file, and wall posts are kept in memory.
 * As on Facebook's server, logging out ends the token's session everywhere.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	public static final int AUTHORIZE_REQUEST_CODE = 7001;
	private static final List<String> wallPosts = new ArrayList<String>();
	private static final Set<String> loggedOutTokens = new HashSet<String>();

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private DialogListener authorizeListener;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (appId == null || appId.length() == 0) {
			listener.onFacebookError(new FacebookError("An app id is required to sign in"));
			return;
		}
		authorizeListener = listener;
		Intent intent = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
				.putExtra("client_id", appId).putExtra("scope", TextUtils.join(",", permissions));
		activity.startActivityForResult(intent, AUTHORIZE_REQUEST_CODE);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTHORIZE_REQUEST_CODE || authorizeListener == null) return;
		DialogListener listener = authorizeListener;
		authorizeListener = null;
		String error = data == null ? null : data.getStringExtra("error");
		if (error != null) {
			listener.onError(new DialogError(error));
		} else if (resultCode == Activity.RESULT_OK) {
			setAccessToken(data.getStringExtra("access_token"));
			long expiresIn = data.getLongExtra("expires_in", 0);
			setAccessExpires(expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
			if (isSessionValid()) listener.onComplete(data.getExtras());
			else listener.onFacebookError(new FacebookError("No access token was received"));
		} else {
			listener.onCancel();
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** A valid token that has not been logged out. */
	private boolean signedIn() {
		return isSessionValid() && !loggedOutTokens.contains(accessToken);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** The graph API: "me" is the signed-in user. */
	public String request(String graphPath) throws MalformedURLException, IOException {
		if (!signedIn()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token is required\"}}";
		}
		if (!"me".equals(graphPath)) throw new MalformedURLException("Unknown path: " + graphPath);
		return graph().optJSONObject("me").toString();
	}

	/** The old REST API: friends.getAppUsers, and users.getInfo with uids and fields. */
	public String request(Bundle parameters) throws MalformedURLException, IOException {
		if (!signedIn()) {
			return "{\"error_code\":102,\"error_msg\":\"Session key invalid or no longer valid\"}";
		}
		String method = parameters.getString("method");
		JSONArray friends = graph().optJSONArray("friends");
		JSONArray result = new JSONArray();
		try {
			if ("friends.getAppUsers".equals(method)) {
				for (int i = 0; i < friends.length(); i++) {
					if (friends.getJSONObject(i).optBoolean("app_user")) result.put(friends.getJSONObject(i).getString("uid"));
				}
			} else if ("users.getInfo".equals(method)) {
				List<String> uids = Arrays.asList(parameters.getString("uids", "").split(","));
				String[] fields = parameters.getString("fields", "").split(",");
				for (int i = 0; i < friends.length(); i++) {
					JSONObject friend = friends.getJSONObject(i);
					if (!uids.contains(friend.getString("uid"))) continue;
					JSONObject info = new JSONObject();
					for (String field : fields) {
						if (friend.has(field)) info.put(field, friend.get(field));
					}
					result.put(info);
				}
			} else {
				return "{\"error_code\":3,\"error_msg\":\"Unknown method\"}";
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return result.toString();
	}

	/** stream.publish posts the "attachment" parameter to the signed-in user's wall. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!signedIn()) {
			listener.onFacebookError(new FacebookError("An active access token is required"));
		} else if (!"stream.publish".equals(action)) {
			listener.onError(new DialogError("Unknown dialog: " + action));
		} else {
			wallPosts.add(parameters.getString("attachment"));
			Bundle values = new Bundle();
			values.putString("post_id", graph().optJSONObject("me").optString("id") + "_" + wallPosts.size());
			listener.onComplete(values);
		}
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		if (accessToken != null) loggedOutTokens.add(accessToken);
		setAccessToken(null);
		setAccessExpires(0);
		return "true";
	}

	private static JSONObject graph() {
		try {
			return new JSONObject(new Scanner(Facebook.class.getResourceAsStream("graph.json"), "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IllegalStateException("graph.json is not valid JSON", e);
		}
	}
}
