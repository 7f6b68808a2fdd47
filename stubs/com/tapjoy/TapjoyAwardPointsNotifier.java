/* Stand-in for Tapjoy's SDK (com.tapjoy): the answer to an award. */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
