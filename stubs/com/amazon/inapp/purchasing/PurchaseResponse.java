/* Stand-in for Amazon's in-app purchasing API (com.amazon.inapp.purchasing): a purchase's answer. */
package com.amazon.inapp.purchasing;

/**
 * Unlike Amazon's class, this stub keeps only a status and receipt, with no request or user id.
 */
public class PurchaseResponse {
	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
	}

	private final PurchaseRequestStatus purchaseRequestStatus;
	private final Receipt receipt;

	PurchaseResponse(PurchaseRequestStatus purchaseRequestStatus, Receipt receipt) {
		this.purchaseRequestStatus = purchaseRequestStatus;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return purchaseRequestStatus;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
