/*
 * Menu entry model that can also load a list of itself. getList parses a remote or cached XML file
 * with MenuHandler on a new thread and posts the resulting list to an Android Handler. Each entry
 * holds display strings plus an optional list of extra texts, and can move between components as
 * either a Parcelable or a Serializable. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.obravia.ana.utils.Utils;
import com.obravia.ana.xml.MenuHandler;
import com.obravia.ana.xml.Parser;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;

public class Menu implements Parcelable, Serializable {

	private String name;
	/**
	 * Unlike the other fields, icon, type and file are package-private, so other classes in this
	 * package can reach them directly.
	 */
	String icon;
	String type;
	String file;
	private String date;
	private String image;
	private String text;
	private String source;
	private String buyButtonUrl;
	/**
	 * The list stays null until addTexts first runs, so getTexts can return null.
	 */
	private ArrayList<String> texts;

	/*
	 * Loads the menu list of an xml file; the handler gets msg.what = parse
	 * result (0 ok) and msg.obj = ArrayList<Menu>
	 */
	public static void getList(final Handler handler, final Context context, final String url, final boolean goToCache) {
		// Parsing runs off the calling thread, and results come back only through the handler. The
		// Handler's Looper therefore decides which thread receives them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MenuHandler menuHandler;
				int result;
				try {
					// The MD5 of the url is the cache key, so the same url always maps to the same
					// cached copy.
					String cache = Utils.getMD5(url);
					Parser parser = new Parser(new URI(url), cache, context, goToCache);

					menuHandler = new MenuHandler();
					// The value parse returns is forwarded unchanged as message.what.
					result = parser.parse(menuHandler, 2);

				} catch (Exception e) {
					// Any exception, including a malformed url thrown by the URI constructor, is
					// reported as what = -1 with no obj, and the thread ends.
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message message = Message.obtain();
				message.what = result;
				// The list is attached whatever the parse code is.
				message.obj = menuHandler.getList();

				handler.sendMessage(message);
			}

		}).start();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getBuyButtonUrl() {
		return buyButtonUrl;
	}

	public void setBuyButtonUrl(String buyButtonUrl) {
		this.buyButtonUrl = buyButtonUrl;
	}

	public ArrayList<String> getTexts() {
		return texts;
	}

	/**
	 * Creates the list on first use; duplicate texts are kept, in insertion order.
	 */
	public void addTexts(String text) {
		if (texts == null) {
			texts = new ArrayList<String>();
		}
		texts.add(text);
	}

	// ============= Parcelable Methods ============ //

	public Menu() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(type);
		dest.writeString(file);
		dest.writeString(date);
		dest.writeString(image);
		dest.writeString(text);
		dest.writeString(source);
		dest.writeString(buyButtonUrl);
		// writeStringList pairs with createStringArrayList in the Parcel constructor, and a null
		// list is written so that it reads back as null.
		dest.writeStringList(texts);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. Changing one side without
	 * the other shifts every later field.
	 */
	private Menu(Parcel in) {
		name = in.readString();
		icon = in.readString();
		type = in.readString();
		file = in.readString();
		date = in.readString();
		image = in.readString();
		text = in.readString();
		source = in.readString();
		buyButtonUrl = in.readString();
		texts = in.createStringArrayList();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild Menu objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
		public Menu createFromParcel(Parcel in) {
			return new Menu(in);
		}

		public Menu[] newArray(int size) {
			return new Menu[size];
		}
	};
}
