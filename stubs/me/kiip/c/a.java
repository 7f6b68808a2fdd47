/* Stand-in for Kiip's preference store (me.kiip.c.a): the store that the SDK is set to use. */
package me.kiip.c;

import android.content.Context;
import android.content.SharedPreferences;

public class a {
	private static a instance;
	final SharedPreferences preferences;

	public a(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void a(a store) {
		instance = store;
	}
}
