/* Stand-in for Amazon's in-app purchasing API (com.amazon.inapp.purchasing): a purchase's receipt. */
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;

	Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
