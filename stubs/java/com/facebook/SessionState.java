/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * The states of a Session.
 */
package com.facebook;

public enum SessionState {
	/** Made, not opened. */
	CREATED,
	/** Made with a saved token, ready to be opened without asking the user. */
	CREATED_TOKEN_LOADED,
	OPENED,
	/** Open, with new permissions granted. */
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
