/*
 * Serializable Gson model of a promotion banner, with four strings. Some JSON keys differ in case
 * from their fields: "Title" and "Image" are capitalised.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionsBanner implements Serializable {

    @SerializedName("Title")
    public String title;

    @SerializedName("mainText")
    public String mainText;

    /**
     * The field is named buttontext, but the JSON key is "buttonText".
     */
    @SerializedName("buttonText")
    public String buttontext;

    @SerializedName("Image")
    public String image;
}
