/*
 * Parcelable holder for three strings, an id, a link and a block of product HTML, with getters and
 * setters and no other logic.
 */
package com.obravia.ana.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class AsoShop implements Parcelable {


    String aso_link;
    String products_html;
    String id;

    public String getAso_link() {
        return aso_link;
    }

    public void setAso_link(String aso_link) {
        this.aso_link = aso_link;
    }

    public String getProducts_html() {
        return products_html;
    }

    public void setProducts_html(String products_html) {
        this.products_html = products_html;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AsoShop() {
        super();
    }

    // ============= Parcelable Methods ============ //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order id, aso_link, products_html differs from declaration order, but the
        // Parcel constructor reads in this same order, and the two must stay aligned.
        out.writeString(this.id);
        out.writeString(this.aso_link);
        out.writeString(this.products_html);

    }

    /**
     * Public, unlike the Parcel constructors of the other classes here; Android reaches it through
     * CREATOR.
     */
    public AsoShop(Parcel in) {
        this.id = in.readString();
        this.aso_link = in.readString();
        this.products_html = in.readString();

    }

    public static final Parcelable.Creator<AsoShop> CREATOR = new Parcelable.Creator<AsoShop>() {
        @Override
        public AsoShop createFromParcel(Parcel in) {
            return new AsoShop(in);
        }

        @Override
        public AsoShop[] newArray(int size) {
            return new AsoShop[size];
        }
    };
}
