/* Stand-in for Tapjoy's SDK (com.tapjoy): the featured app and the points it gives. */
package com.tapjoy;

public class TapjoyFeaturedAppObject {
	public String name;
	public int amount;
}
