/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * A Facebook place (a GraphObject); the app only keeps one.
 */
package com.facebook.model;

public interface GraphPlace extends GraphObject {
}
