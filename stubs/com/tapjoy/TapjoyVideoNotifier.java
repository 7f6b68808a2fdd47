/* Stand-in for Tapjoy's SDK (com.tapjoy): the state of the video ad. */
package com.tapjoy;

public interface TapjoyVideoNotifier {
	void videoError(int statusCode);

	void videoReady();

	void videoComplete();
}
