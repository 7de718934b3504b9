/*
 * Typed view of a Graph object whose url and id properties are read and written through the SDK's
 * GraphObject proxy.
 */
package com.obravia.ana.facebook;

import com.facebook.model.GraphObject;

public interface FlightGraphObject extends GraphObject {

	public String getUrl();
	public void setUrl(String url);
	public void setId(String id);
	public String getId();
}
