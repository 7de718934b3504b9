/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics for Android): the
 * library is not served in a usable form here and the service is shut down (see GoogleAnalytics.java).
 * The builders make the hit as a map of Measurement Protocol parameters (&t, &ec, &ea, &el, &ev,
 * &pa, &pr1id, ...).
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {

		private final Map<String, String> params = new HashMap<String, String>();

		private int products;

		public ScreenViewBuilder() {
			params.put("&t", "screenview");
		}

		public ScreenViewBuilder addProduct(Product product) {
			products++;
			params.putAll(product.build("&pr" + products));
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action) {
			params.putAll(action.build());
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class EventBuilder {

		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			params.put("&ev", Long.toString(value));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}
}
