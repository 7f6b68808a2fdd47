/* Stand-in for Kiip's download cache (me.kiip.e.i): the cache that the SDK is set to use. */
package me.kiip.e;

public class i {
	private static i instance;
	final String path;

	public i(String path) {
		this.path = path;
	}

	public static void a(i cache) {
		instance = cache;
	}
}
