/*
 * Builds the object URL for a shop Open Graph action by filling placeholders in the post URL
 * template, and attaches that URL to a VisitAction. The URL and a choice string are saved to and
 * restored from a Bundle under "shop" and "shop_url".
 */
package com.obravia.ana.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;

import java.net.URLEncoder;

public class ShopElement extends Element {
	// members
	private String shopChoiceUrl;
	private String shopChoice;

	// constants
	private static final String KEY = "shop";
	private static final String URL_KEY = "shop_url";

	/**
	 * Replaces every placeholder in tmpPostUrl, which must be non-null; title and description are
	 * URL-encoded. For example, with namespace myapp, [objecttype] becomes "myapp:shop".
	 */
	public ShopElement(Context context, String title, String description, String url, String image, String appNamespace, String tmpPostUrl)	{
		this.shopChoiceUrl = tmpPostUrl;
		// The field is always null in a fresh instance, so the choice starts as "shop".
		if (shopChoice == null) {
			this.shopChoice = "shop";
		}
		this.shopChoiceUrl = this.shopChoiceUrl.replace("[objecttype]", appNamespace + ":shop");
		this.shopChoiceUrl = this.shopChoiceUrl.replace("[title]", URLEncoder.encode(title));
		this.shopChoiceUrl = this.shopChoiceUrl.replace("[image]", image);
		this.shopChoiceUrl = this.shopChoiceUrl.replace("[url]", url);
		this.shopChoiceUrl = this.shopChoiceUrl.replace("[description]", URLEncoder.encode(description));

	}
	@Override
	protected void populateOGAction(OpenGraphAction action) {
		if (this.shopChoiceUrl != null) {
			// Views the action as a VisitAction so its shop property can be set to an object
			// carrying only the URL.
			VisitAction visitAction = action.cast(VisitAction.class);
			ShopGraphObject shopGraphObject = GraphObject.Factory
					.create(ShopGraphObject.class);
			shopGraphObject.setUrl(shopChoiceUrl);
			visitAction.setShop(shopGraphObject);
		}

	}

	/**
	 * Writes both keys or neither, matching restoreState's check.
	 */
	protected void onSaveInstanceState(Bundle bundle) {
		if (this.shopChoice != null && this.shopChoiceUrl != null) {
			bundle.putString(KEY, this.shopChoice);
			bundle.putString(URL_KEY, this.shopChoiceUrl);
		}
	}
	/**
	 * Returns true and replaces both fields only when both keys are present; otherwise the
	 * constructor values remain.
	 */
	protected boolean restoreState(Bundle savedState) {
		String savedShop = savedState.getString(KEY);
		String savedShopUrl = savedState.getString(URL_KEY);
		if (savedShop != null && savedShopUrl != null) {
			this.shopChoice = savedShop;
			this.shopChoiceUrl = savedShopUrl;

			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(Intent data) {
	}
}
