/*
 * Stand-in for com.google.android.gms.analytics.ecommerce.Product (Google Analytics for Android):
 * the library is not served in a usable form here and the service is shut down (see
 * ../GoogleAnalytics.java). Only the setters the app calls.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

	private final Map<String, String> params = new HashMap<String, String>();

	public Product setId(String id) {
		params.put("id", id);
		return this;
	}

	public Product setName(String name) {
		params.put("nm", name);
		return this;
	}

	public Product setCategory(String category) {
		params.put("ca", category);
		return this;
	}

	public Product setPrice(double price) {
		params.put("pr", Double.toString(price));
		return this;
	}

	public Product setQuantity(int quantity) {
		params.put("qt", Integer.toString(quantity));
		return this;
	}

	/** The product's parameters, each name prefixed (e.g. "&pr1" gives "&pr1id"). */
	public Map<String, String> build(String prefix) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			result.put(prefix + entry.getKey(), entry.getValue());
		}
		return result;
	}
}
