/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * HTTP methods of Graph API requests.
 */
package com.facebook;

public enum HttpMethod {
	GET,
	POST,
	DELETE
}
