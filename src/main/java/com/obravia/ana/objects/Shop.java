/*
 * Shop entry that extends Menu. It adds display, contact and map strings, an asoId that links it
 * to an AsoShop record, and Parcel support. Two background loaders live here. getShopDetails
 * parses a shop feed into a ShopHandler on a plain thread. getAsoShop runs AsoShopTask, which
 * looks up the linked AsoShop in a fixed store feed and saves it on this instance. Both loaders
 * report back only by sending Messages to the caller's Handler.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.obravia.ana.utils.Utils;
import com.obravia.ana.xml.AsoShopsHandler;
import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.ShopHandler;

import java.io.Serializable;
import java.net.URI;

public class Shop extends Menu implements Serializable {

	private String logo;
	private String title;
	
	private String image;
	private String map;
	private String color;
	private String contact;
	private String contactText;
	private String text;
	private String schedule;
	private String maptext;
	private String asoId;
	private AsoShop asoShop;
	private String code;
	
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMaptext() {
		return maptext;
	}

	public void setMaptext(String maptext) {
		this.maptext = maptext;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContactText() {
		return contactText;
	}

	public void setContactText(String contactText) {
		this.contactText = contactText;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public AsoShop getAsoShop() {
		return asoShop;
	}

	public void setAsoShop(AsoShop asoShop) {
		this.asoShop = asoShop;
	}

	/**
	 * Returns the AsoShop field as it is at call time, which is usually the value from before the
	 * lookup, often null. The fresh value is set later by AsoShopTask, and a message with what 1
	 * follows it, so callers should read getAsoShop() again after that message.
	 */
	public AsoShop getAsoShop(Handler handler, Context context) {
		AsoShopTask task = new AsoShopTask(handler, context, this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				getAsoId());
		return asoShop;
	}

	public String getAsoId() {
		return asoId;
	}

	public void setAsoId(String asoId) {
		this.asoId = asoId;
	}

	private class AsoShopTask extends AsyncTask<String, String, AsoShop> {
		private Context context;
		private Handler handler;
		private Shop shop;

		public AsoShopTask(Handler handler, Context context, Shop shop) {
			super();
			this.context = context;
			this.handler = handler;
			this.shop = shop;
		}


		/**
		 * params[0] is the asoId passed by getAsoShop, and AsoShopsHandler is built with it.
		 * Exceptions thrown while parsing are swallowed, so the result is whatever the handler had
		 * collected when parsing stopped. The feed is cached under the fixed name "asoshops.xml",
		 * with caching turned on.
		 */
		protected AsoShop doInBackground(String... params) {

			AsoShopsHandler ashHandler = null;
			try {

				ashHandler = new AsoShopsHandler(params[0]);
				new Parser(new URI("https://store-feed.example/mobile/stores.php"), "asoshops.xml", context, true)
						.parse(ashHandler, 2);


			} catch (Exception e) {
			}

			return ashHandler.getAsoShop();

		}

		/**
		 * AsyncTask runs this on the main thread. The shop is updated before the message is sent,
		 * so the receiver can read getAsoShop(). what is 1 even when result is null.
		 */
		protected void onPostExecute(AsoShop result) {
			super.onPostExecute(result);
			shop.setAsoShop(result);
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}

	/**
	 * The MD5 of the url passed in is the cache key. This instance is given to ShopHandler, and
	 * the message's obj is whatever shopHandler.getShop() returns. what is the parser status, or
	 * -1 on any exception.
	 */
	public void getShopDetails(final Handler handler, final Context context, final String url, final boolean goToCache) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Shop thisShop = Shop.this;
				ShopHandler shopHandler;
				int result;
				try {
					String cache = Utils.getMD5(url);
					String finalUrl = url;
					if (!url.contains("?")) {
						finalUrl = url + "?dummy=0";
					}
					Parser parser = new Parser(new URI(finalUrl), cache, context, goToCache);

					shopHandler = new ShopHandler(thisShop);
					result = parser.parse(shopHandler, 2);

				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message message = Message.obtain();
				message.what = result;
				message.obj = shopHandler.getShop();

				handler.sendMessage(message);
			}

		}).start();

	}
	
	public Shop() {
		super();

	}

	public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
		public Shop createFromParcel(Parcel in) {
			return new Shop(in);
		}

		public Shop[] newArray(int size) {
			return new Shop[size];
		}
	};
	
	
	/**
	 * Writes file, icon and type, which are inherited from Menu, in among this class's own
	 * strings. asoShop is not written, so a shop rebuilt from a Parcel has a null asoShop until
	 * getAsoShop runs again.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(logo);
		dest.writeString(title);
		dest.writeString(file);
		dest.writeString(icon);
		dest.writeString(type);
		dest.writeString(image);
		dest.writeString(map);
		dest.writeString(color);
		dest.writeString(contact);
		dest.writeString(contactText);
		dest.writeString(text);
		dest.writeString(schedule);
		dest.writeString(maptext);
		dest.writeString(asoId);
		dest.writeString(code);

	}

	/**
	 * Must read the strings in the same order writeToParcel writes them, with the Menu fields
	 * third, fourth and fifth.
	 */
	private Shop(Parcel in) {
		logo = in.readString();
		title = in.readString();
		file = in.readString();
		icon = in.readString();
		type = in.readString();
		image = in.readString();
		map = in.readString();
		color = in.readString();
		contact = in.readString();
		contactText = in.readString();
		text = in.readString();
		schedule = in.readString();
		maptext = in.readString();
		asoId = in.readString();
		code = in.readString();

	}
	
}
