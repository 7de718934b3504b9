/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * A Graph API request that is kept, not sent: executing it (with an open session) adds it to a list that
 * getExecutedRequests() returns (graph path, method, parameters, graph object), so a run can read what the app
 * would have posted. The Response is a plain success: a POST gets a graph object holding a new "id", a GET gets
 * no graph object (nothing is fetched). Without an open session the Response holds an error and nothing is kept.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final List<Request> executedRequests = new ArrayList<Request>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private GraphObject graphObject;
	private GraphUserCallback graphUserCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
	}

	/**
	 * A GET of "me"; the callback gets the user found in the response (none, as nothing is fetched).
	 */
	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET);
		request.graphUserCallback = callback;
		return request;
	}

	/**
	 * Executes the requests one after the other on the main thread, later, calling their callbacks.
	 */
	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.executeAndWait();
				}
			}
		});
	}

	/**
	 * The requests executed so far, oldest first.
	 */
	public static List<Request> getExecutedRequests() {
		synchronized (executedRequests) {
			return new ArrayList<Request>(executedRequests);
		}
	}

	public Response executeAndWait() {
		Response response;
		if (session == null || !session.isOpened()) {
			response = new Response(this, null, new FacebookRequestError("Session is not open"));
		} else {
			int number;
			synchronized (executedRequests) {
				executedRequests.add(this);
				number = executedRequests.size();
			}
			GraphObject result = null;
			if (httpMethod == HttpMethod.POST) {
				result = GraphObject.Factory.create();
				result.setProperty("id", String.valueOf(number));
			}
			response = new Response(this, result, null);
		}
		if (graphUserCallback != null) {
			graphUserCallback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
		}
		return response;
	}

	public void setGraphObject(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public Session getSession() {
		return session;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}
}
