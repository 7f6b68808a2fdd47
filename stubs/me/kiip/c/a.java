/* Stand-in for Kiip's preference store (me.kiip.c.a): the store that the SDK is set to use. */
package me.kiip.c;

import android.content.Context;

public class a {
	private static a instance;
	final String name;

	public a(Context context, String name) {
		this.name = name;
	}

	public static void a(a store) {
		instance = store;
	}
}
