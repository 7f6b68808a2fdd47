/* Stand-in for Tapjoy's SDK (com.tapjoy): the device's id, made once and kept in its preferences. */
package com.tapjoy;

import android.content.SharedPreferences;

import java.util.UUID;

public class TapjoyConnectCore {
	public static String getDeviceID() {
		SharedPreferences prefs = TapjoyConnect.getTapjoyConnectInstance().prefs();
		if (!prefs.contains("device_id")) prefs.edit().putString("device_id", UUID.randomUUID().toString()).commit();
		return prefs.getString("device_id", null);
	}
}
