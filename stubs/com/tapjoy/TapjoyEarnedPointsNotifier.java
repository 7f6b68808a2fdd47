/* Stand-in for Tapjoy's SDK (com.tapjoy): told of points earned from an offer or the featured app. */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
