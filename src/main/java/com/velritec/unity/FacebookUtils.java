/*
 * Wraps a Facebook session for the Unity game: the constructor restores a saved token from shared
 * preferences, Connect authorizes and saves it, and Disconnect clears it. Once connected,
 * RequestFriendData fetches the user's own profile and the friends using the app on a background
 * thread into friendsUserInfo. requestStatus tracks the fetch stage so the getters report nothing
 * while it runs. PostToWall opens a publish dialog, and errors from both dialogs are shown through
 * ShowOKAlertDialogRunnable. The static currentFacebook lets the activity classes pass activity
 * results back to the session.
 */
package com.velritec.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtils {
	private Facebook facebook;
	private boolean isConnecting;
	private SessionStore sessionStore;

	/**
	 * Index 0 holds the user's own entry and indexes 1 to n the friends, so a result with two
	 * friends has length 3; null when nothing has been fetched or the last fetch failed.
	 */
	private FriendInfo friendsUserInfo[];
	
	private boolean hasPostedToWall;

	public static Facebook currentFacebook;

	/**
	 * Stages of the background friend fetch in the order it reaches them; None means no fetch is
	 * in progress.
	 */
	enum RequestStatus {
		None,
		MyUserInfo,
		FriendsUsingApp,
		FriendsUsingAppUserInfo
	}
	
	private RequestStatus requestStatus;
	
	public FacebookUtils(String appId) {
		facebook = new Facebook(appId);
		// Read by the activities' onActivityResult, which hands the authorize result back to this
		// session.
		FacebookUtils.currentFacebook = this.facebook;
		sessionStore = new SessionStore();
		// A missing token restores as null with expiry 0; the validity result is not used here,
		// and callers check IsConnected instead.
		sessionStore.restore(facebook, UnityPlayer.currentActivity);
		hasPostedToWall = false;
		requestStatus = RequestStatus.None;
	}
	
	private class SessionStore {
	    private static final String TOKEN = "access_token";
	    private static final String EXPIRES = "expires_in";
	    private static final String KEY = "facebook-session";

	    public boolean save(Facebook session, Context context) {
	        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	        editor.putString(TOKEN, session.getAccessToken());
	        editor.putLong(EXPIRES, session.getAccessExpires());
	        return editor.commit();
	    }

	    public boolean restore(Facebook session, Context context) {
	        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	        session.setAccessToken(savedSession.getString(TOKEN, null));
	        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
	        return session.isSessionValid();
	    }

	    public void clear(Context context) {
	        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	        editor.clear();
	        editor.commit();
	    }	
	}
	
	public void Connect(final String connectMessage) {
		final String[] permissions = new String[] { "offline_access" };
		isConnecting = true;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.authorize(UnityPlayer.currentActivity, permissions, new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						isConnecting = false;
						sessionStore.save(facebook, UnityPlayer.currentActivity);
						// connectMessage must not be null; an empty one suppresses the
						// confirmation dialog.
						if (connectMessage.length()>0) {
    						UnityPlayer.currentActivity.runOnUiThread(
    								new ShowOKAlertDialogRunnable(UnityPlayer.currentActivity, "Connected to Facebook", connectMessage)
    						);
						}
						// Friend data is fetched straight after a successful login;
						// RequestFriendData returns at once if a fetch is already running.
						RequestFriendData();
					}
		
					@Override
					public void onFacebookError(FacebookError error) {
						isConnecting = false;
						UnityPlayer.currentActivity.runOnUiThread(
								new ShowOKAlertDialogRunnable(UnityPlayer.currentActivity, "Error Connecting to Facebook", error.getMessage())
						);
					}
		
					@Override
					public void onError(DialogError error) {
						isConnecting = false;
						UnityPlayer.currentActivity.runOnUiThread(
								new ShowOKAlertDialogRunnable(UnityPlayer.currentActivity, "Error Connecting to Facebook", error.getMessage())
						);
					}
		
					@Override
					public void onCancel() {
						isConnecting = false;
					}
				});	
			}
		});
	}
	
	public boolean IsConnected() {
		return facebook.isSessionValid();
	}
	
	public boolean IsConnecting() {
		// Reports false once the session is valid, even if the listener has not yet cleared
		// isConnecting.
		return isConnecting && !facebook.isSessionValid();
	}

	public void Disconnect() {
		sessionStore.clear(UnityPlayer.currentActivity);
		// Resets the stage so IsRequestingFriendData reports false and the getters read
		// friendsUserInfo, which FreeFriendData clears next.
		requestStatus = RequestStatus.None;
		FreeFriendData();
		try {
			facebook.logout(UnityPlayer.currentActivity);
		} catch (MalformedURLException e) {
			
		} catch (IOException e) {
			
		}
	}
	
	public boolean IsRequestingFriendData() {
		return requestStatus != RequestStatus.None;
	}
	
	public int GetNumFriends() {
		// Returns 0 while a fetch runs or when none has succeeded; otherwise the count includes
		// the user's own entry, so one friend gives 2.
		return IsRequestingFriendData() ? 0 : friendsUserInfo == null ? 0 : friendsUserInfo.length;
	}
	
	public String GetFriendData_Name(int friendNum) {
		// friendNum must lie from 0 to GetNumFriends() minus one; "<error>" is returned only while
		// a fetch is running.
		return IsRequestingFriendData() ? "<error>" : friendsUserInfo[friendNum].name;
	}
	
	public String GetFriendData_ID(int friendNum) {
		return IsRequestingFriendData() ? "<error>" : friendsUserInfo[friendNum].id;
	}
	
	private void FreeFriendData() {
		friendsUserInfo = null;
	}

	public void RequestFriendData() {
		// Allows one fetch at a time and only with a valid session; the stage is set before the
		// thread starts, so a second call returns here.
		if (requestStatus!=RequestStatus.None) return;
		if (!facebook.isSessionValid()) return;
		
		requestStatus = RequestStatus.MyUserInfo;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Old results are dropped before the network calls, so any failure below leaves
				// friendsUserInfo null.
				FreeFriendData();
				try {
					JSONObject myUserInfo = new JSONObject(facebook.request("me"));
					
					requestStatus = RequestStatus.FriendsUsingApp;
					// get the ids of friends who use this app
	                Bundle params = new Bundle();
	                params.clear();
	                params.putString("method", "friends.getAppUsers");
					JSONArray friendsUsingApp = new JSONArray(facebook.request(params));
					
					requestStatus = RequestStatus.FriendsUsingAppUserInfo;
					// and then get user info on them
					String userIdList = "";
					// Joins the ids with commas and no trailing separator: ids "11", "22" and "33"
					// become "11,22,33".
					for (int i = 0;i<friendsUsingApp.length();i++) {
						userIdList += friendsUsingApp.getString(i);
						if (i!=friendsUsingApp.length()-1) userIdList+=",";
					}
					params.clear();
					params.putString("method", "users.getInfo");
					params.putString("uids", userIdList);
					params.putString("fields", "uid,first_name,last_name");
					JSONArray friendsUserInfoJSON = new JSONArray(facebook.request(params));

					// and let's combine everything into a FriendInfo array
					friendsUserInfo = new FriendInfo[friendsUserInfoJSON.length()+1];
					// ..one for the "me" item
					friendsUserInfo[0] = new FriendInfo();
					// Each name is first and last name joined by one space; a missing field throws
					// JSONException and the whole result is dropped.
					friendsUserInfo[0].name = myUserInfo.getString("first_name") + " " + myUserInfo.getString("last_name");
					friendsUserInfo[0].id = myUserInfo.getString("id");
					// ..and all the rest
					for (int i=0;i<friendsUserInfoJSON.length();i++) {
						JSONObject obj = friendsUserInfoJSON.getJSONObject(i);
						friendsUserInfo[i+1] = new FriendInfo();
						friendsUserInfo[i+1].name = obj.getString("first_name") + " " + obj.getString("last_name");
						// Friend records carry the id under "uid", unlike the user's own record,
						// which is read under "id".
						friendsUserInfo[i+1].id = obj.getString("uid");
					}
				} catch (MalformedURLException e) {
					FreeFriendData();
				} catch (IOException e) {
					FreeFriendData();
				} catch (JSONException e) {
					FreeFriendData();
				}
				// Friends fetched for a session that was disconnected meanwhile are dropped.
				if (!facebook.isSessionValid()) FreeFriendData();
				// Reached after success or after a caught failure, so the getters unblock in both
				// cases.
				requestStatus = RequestStatus.None;
			}
		});
		t.start();
	}
	
	private class FriendInfo {
		public String name;
		public String id;
	}
	
	public void PostToWall(final String attachment) {
		if (!facebook.isSessionValid()) return;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        Bundle parameters = new Bundle();
		        parameters.putString("attachment", attachment);
		        
		        facebook.dialog(UnityPlayer.currentActivity, "stream.publish", parameters, new Facebook.DialogListener() {
		        	@Override
				    public void onComplete(Bundle values) {
		        		// Set only when the dialog completes, and nothing resets it, so
		        		// HasPostedToWall stays true for the rest of this object's life.
		        		hasPostedToWall = true;
		        	}

					@Override
					public void onFacebookError(FacebookError error) {
						UnityPlayer.currentActivity.runOnUiThread(
								new ShowOKAlertDialogRunnable(UnityPlayer.currentActivity, "Error Connecting to Facebook", error.getMessage())
						);
						
					}

					@Override
					public void onError(DialogError error) {
						UnityPlayer.currentActivity.runOnUiThread(
								new ShowOKAlertDialogRunnable(UnityPlayer.currentActivity, "Error Connecting to Facebook", error.getMessage())
						);
					}

					@Override
					public void onCancel() {
					}
		        });
			}
		});
	}
	
	public boolean HasPostedToWall() {
		return hasPostedToWall;
	}

	class ShowOKAlertDialogRunnable implements Runnable {
		private Activity activity;
		private CharSequence title;
		private CharSequence message;
		
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// setCancelable(false) keeps the back key from closing the dialog; only the OK button
			// dismisses it.
			builder.setTitle(title).setMessage(message).setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();			
		}
		
		/**
		 * Stores the activity and texts for run, which builds a dialog and so must execute on the
		 * UI thread; every caller posts it with runOnUiThread.
		 */
		ShowOKAlertDialogRunnable(Activity activity, CharSequence title, CharSequence message) {
			this.activity = activity;
			this.title = title;
			this.message = message;
		}
	}

}
