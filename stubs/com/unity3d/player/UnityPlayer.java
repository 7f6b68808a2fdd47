/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the game engine supplies.
 * It holds the current activity and logs each message meant for the game in one line, under the
 * tag "Unity": gameObject, method and message, separated by spaces.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + " " + method + " " + message);
	}
}
