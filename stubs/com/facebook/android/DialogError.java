/* Stand-in for Facebook's old Android API (com.facebook.android): a sign-in or dialog error. */
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
