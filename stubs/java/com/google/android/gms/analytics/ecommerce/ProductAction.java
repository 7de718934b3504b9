/*
 * Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction (Google Analytics for
 * Android): the library is not served in a usable form here and the service is shut down (see
 * ../GoogleAnalytics.java). Only the members the app calls.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

	public static final String ACTION_CHECKOUT = "checkout";

	public static final String ACTION_PURCHASE = "purchase";

	private final Map<String, String> params = new HashMap<String, String>();

	public ProductAction(String action) {
		params.put("&pa", action);
	}

	public ProductAction setCheckoutStep(int step) {
		params.put("&cos", Integer.toString(step));
		return this;
	}

	public ProductAction setCheckoutOptions(String options) {
		params.put("&col", options);
		return this;
	}

	public ProductAction setTransactionId(String transactionId) {
		params.put("&ti", transactionId);
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		params.put("&ta", affiliation);
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		params.put("&tr", Double.toString(revenue));
		return this;
	}

	/** The action's parameters. */
	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
