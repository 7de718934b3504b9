/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * An Open Graph action (a GraphObject) with the images that go with it.
 */
package com.facebook.model;

import java.util.List;

public interface OpenGraphAction extends GraphObject {

	void setImageUrls(List<String> imageUrls);
}
