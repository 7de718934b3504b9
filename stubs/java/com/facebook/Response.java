/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * What a Request got back: a graph object, or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final Request request;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(Request request, GraphObject graphObject, FacebookRequestError error) {
		this.request = request;
		this.graphObject = graphObject;
		this.error = error;
	}

	public Request getRequest() {
		return request;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * The graph object seen through the given interface, or null if there is none.
	 */
	public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
		return graphObject == null ? null : graphObject.cast(graphObjectClass);
	}

	public FacebookRequestError getError() {
		return error;
	}
}
