/* Stand-in for Tapjoy's SDK (com.tapjoy): the answer to a point balance request. */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
