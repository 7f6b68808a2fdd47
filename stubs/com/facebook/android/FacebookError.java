/* Stand-in for Facebook's old Android API (com.facebook.android): an error that Facebook gave. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
