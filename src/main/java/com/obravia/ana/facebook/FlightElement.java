/*
 * Builds the object URL for a flight Open Graph action by filling placeholders in the post URL
 * template, and attaches that URL to a TakeAction. The URL and a choice string are saved to and
 * restored from a Bundle under "flight" and "flight_url", so a pending share survives recreation.
 */
package com.obravia.ana.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;

import java.net.URLEncoder;

public class FlightElement extends Element {
	// members
	private String flightChoiceUrl;
	private String flightChoice;

	// constants
	private static final String KEY = "flight";
	private static final String URL_KEY = "flight_url";

	/**
	 * Replaces every [objecttype], [title], [image], [url] and [description] in tmpPostUrl, which
	 * must be non-null. Title and description are URL-encoded with the platform default charset;
	 * image and url are inserted as given. For example, with namespace myapp, [objecttype] becomes
	 * "myapp:flight".
	 */
	public FlightElement(Context context, String title, String description, String url, String image, String appNamespace, String tmpPostUrl)	{
		this.flightChoiceUrl = tmpPostUrl;
		// The field is always null in a fresh instance, so the choice starts as "flight".
		if (flightChoice == null) {
			this.flightChoice = "flight";
		}
		this.flightChoiceUrl = this.flightChoiceUrl.replace("[objecttype]", appNamespace + ":flight");
		this.flightChoiceUrl = this.flightChoiceUrl.replace("[title]", URLEncoder.encode(title));
		this.flightChoiceUrl = this.flightChoiceUrl.replace("[image]", image);
		this.flightChoiceUrl = this.flightChoiceUrl.replace("[url]", url);
		this.flightChoiceUrl = this.flightChoiceUrl.replace("[description]", URLEncoder.encode(description));

	}
	@Override
	protected void populateOGAction(OpenGraphAction action) {
		if (this.flightChoiceUrl != null) {
			// Views the action as a TakeAction so its flight property can be set to an object
			// carrying only the URL.
			TakeAction	eatAction = action.cast(TakeAction.class);
			FlightGraphObject FlightGraphObject = GraphObject.Factory
					.create(FlightGraphObject.class);
			FlightGraphObject.setUrl(flightChoiceUrl);
			eatAction.setFlight(FlightGraphObject);
		}

	}

	/**
	 * Writes both keys or neither, which matches the both-or-nothing check in restoreState.
	 */
	protected void onSaveInstanceState(Bundle bundle) {
		if (this.flightChoice != null && this.flightChoiceUrl != null) {
			bundle.putString(KEY, this.flightChoice);
			bundle.putString(URL_KEY, this.flightChoiceUrl);
		}
	}
	/**
	 * Returns true and replaces both fields only when both keys are present. A bundle without
	 * them, such as one saved by a shop element, leaves the constructor values in place.
	 */
	protected boolean restoreState(Bundle savedState) {
		String savedFlight = savedState.getString(KEY);
		String savedFlightUrl = savedState.getString(URL_KEY);
		if (savedFlight != null && savedFlightUrl != null) {
			this.flightChoice = savedFlight;
			this.flightChoiceUrl = savedFlightUrl;

			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(Intent data) {
	}
}
