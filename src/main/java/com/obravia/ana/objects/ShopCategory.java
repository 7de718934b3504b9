/*
 * Named group of shops kept in two ordered lists, before and after, that are filled during parsing
 * through the add methods. getShopCategory fetches and parses a category feed on a worker thread
 * with ShopsHandler, then sends the result to the caller's Handler. what is the parser status and
 * obj is the category, or what is -1 with no obj when an exception is thrown.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obravia.ana.utils.Utils;
import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.ShopsHandler;

import java.net.URI;
import java.util.ArrayList;

public class ShopCategory {

	private String title;
	private ArrayList<Shop> beforeShops;
	private ArrayList<Shop> afterShops;

	/**
	 * The cache key is the MD5 of the original url, and "?dummy=0" is added only when the url has
	 * no query. The Parser here is always built with caching set to true.
	 */
	public static void getShopCategory(final Handler handler, final Context context, final String url, final boolean goToCache) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShopsHandler shopsHandler;
				int result;
				try {
					String cache = Utils.getMD5(url);
					String finalUrl = url;
					if (!url.contains("?")) {
						finalUrl = url + "?dummy=0";
					}
					Parser parser = new Parser(new URI(finalUrl), cache, context, true);

					shopsHandler = new ShopsHandler();
					result = parser.parse(shopsHandler, 2);

				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message message = Message.obtain();
				message.what = result;
				message.obj = shopsHandler.getShopCategory();

				handler.sendMessage(message);
			}

		}).start();

	}

	public ArrayList<Shop> getAfterShops() {
		return afterShops;
	}
	public void setAfterShops(ArrayList<Shop> afterShops) {
		this.afterShops = afterShops;
	}
	public ArrayList<Shop> getBeforeShops() {
		return beforeShops;
	}
	public void setBeforeShops(ArrayList<Shop> beforeShops) {
		this.beforeShops = beforeShops;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Creates the list on the first add, so getBeforeShops and getAfterShops return null until
	 * something is added or set. Duplicates are kept, and so is insertion order.
	 */
	public void addBeforeShop(Shop shop) {
		if (beforeShops == null) {
			beforeShops = new ArrayList<Shop>();
		}
		beforeShops.add(shop);
	}

	public void addAfterShop(Shop shop) {
		if (afterShops == null) {
			afterShops = new ArrayList<Shop>();
		}
		afterShops.add(shop);
	}
}
