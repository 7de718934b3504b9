/*
 * Three-string value object (id, name, price) that Android can carry in Intents and Bundles as a
 * Parcelable. The private Parcel constructor and CREATOR rebuild it from what writeToParcel wrote.
 */
package com.obravia.ana.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parking service or upgrade chosen in the parking booking (id "7" is the Valet Express)
 */
public class ServiceUpgrade implements Parcelable {

	private String id;
	private String name;
	/**
	 * The price is kept as text; nothing here parses or formats it.
	 */
	private String price;

	public ServiceUpgrade(String id, String name, String price) {
		this.id = id;
		this.name = name;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	// ============= Parcelable Methods ============ //

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(price);
	}

	/**
	 * Reads id, name and price in the same order writeToParcel writes them; if the two orders
	 * differ, values land in the wrong fields.
	 */
	private ServiceUpgrade(Parcel in) {
		id = in.readString();
		name = in.readString();
		price = in.readString();
	}

	public static final Parcelable.Creator<ServiceUpgrade> CREATOR = new Parcelable.Creator<ServiceUpgrade>() {
		public ServiceUpgrade createFromParcel(Parcel in) {
			return new ServiceUpgrade(in);
		}

		// newArray lets Android build typed arrays when a Parcel holds several of these.
		public ServiceUpgrade[] newArray(int size) {
			return new ServiceUpgrade[size];
		}
	};
}
