/* Stand-in for Kiip's file cache (me.kiip.d.a): the folder that the SDK is set to cache in. */
package me.kiip.d;

import java.io.File;

public class a {
	private static File cacheDir;

	public static void a(File dir) {
		cacheDir = dir;
	}
}
