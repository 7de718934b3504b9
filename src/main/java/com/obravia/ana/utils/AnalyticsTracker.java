/*
 * Wraps Google Analytics. The constructor creates a private Tracker used only for events, while
 * both checkout methods send enhanced-ecommerce screen views through the application's
 * ECOMMERCE_TRACKER. Each checkout hit names the screen "Checkout - Step n" and attaches a
 * ProductAction. The final step also adds one Product and the transaction id, affiliation and
 * revenue.
 */
package com.obravia.ana.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.obravia.ana.ANAApplication;

public class AnalyticsTracker {

	private Tracker tracker;

	public AnalyticsTracker(String trackingId, Context context) {
		// Each AnalyticsTracker gets its own new Tracker for the given id.
		tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
	}

	/* value < 0: evento sem valor */
	public void createEventTrack(String category, String action, String label, long value) {
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label);
		// A value of 0 is still sent; only negative values leave the event without one.
		if (value >= 0) {
			builder.setValue(value);
		}
		tracker.send(builder.build());
	}

	/* Enhanced ecommerce: passo do checkout do parking */
	public void checkoutStep(Activity activity, int step, String option) {
		ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT)
				.setCheckoutStep(step)
				.setCheckoutOptions(option);

		Tracker ecommerceTracker = getEcommerceTracker(activity);
		// The screen name is set on the shared ecommerce tracker, so later hits from that tracker
		// keep it until it is changed again.
		ecommerceTracker.setScreenName("Checkout - Step " + step);
		ecommerceTracker.send(new HitBuilders.ScreenViewBuilder()
				.setProductAction(productAction)
				.build());
	}

	/* Enhanced ecommerce: ultimo passo, a compra (quantity = horas de parking) */
	public void checkoutFinalStep(Activity activity, int step, String option, String transactionId,
			String airportName, String category, String sku, double revenue, int quantity) {
		// The unit price is revenue divided by quantity: revenue 30.0 over 6 hours gives 5.0. A
		// quantity of 0 or less falls back to the whole revenue as the price and avoids dividing
		// by zero.
		Product product = new Product()
				.setId(sku)
				.setName(sku)
				.setCategory(category)
				.setPrice(quantity > 0 ? revenue / quantity : revenue)
				.setQuantity(quantity);

		// The purchase action carries the step and option as well, so this single hit records both
		// the last checkout step and the transaction.
		ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
				.setCheckoutStep(step)
				.setCheckoutOptions(option)
				.setTransactionId(transactionId)
				.setTransactionAffiliation(airportName)
				.setTransactionRevenue(revenue);

		Tracker ecommerceTracker = getEcommerceTracker(activity);
		ecommerceTracker.setScreenName("Checkout - Step " + step);
		ecommerceTracker.send(new HitBuilders.ScreenViewBuilder()
				.addProduct(product)
				.setProductAction(productAction)
				.build());
	}

	/**
	 * Casts the application to ANAApplication, so this throws ClassCastException under any other
	 * Application class.
	 */
	private Tracker getEcommerceTracker(Activity activity) {
		return ((ANAApplication) activity.getApplication()).getTracker(ANAApplication.TrackerName.ECOMMERCE_TRACKER);
	}
}
