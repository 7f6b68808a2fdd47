/* Stand-in for Kiip's HTTP client (me.kiip.e.b): the user agent that its requests would carry. */
package me.kiip.e;

public class b {
	private static String userAgent;

	public static void c(String agent) {
		userAgent = agent;
	}
}
