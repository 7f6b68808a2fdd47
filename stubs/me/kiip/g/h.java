/* Stand-in for Kiip's event log (me.kiip.g.h): each event is logged under the tag "Kiip". */
package me.kiip.g;

import android.util.Log;

public class h {
	private static final h instance = new h();

	public static h a() {
		return instance;
	}

	public void a(String event, String category, String value) {
		Log.d("Kiip", "event " + event);
	}
}
