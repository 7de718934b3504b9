/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * Why a Request failed.
 */
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
