/*
 * Holds one access detail entry read from JSON by Gson. Each annotated field receives the value
 * under the exact, case-sensitive key named in its annotation, so id is filled from "Nid" while
 * the others share their field's name. All values stay strings, and a key absent from the JSON
 * leaves its field null. Gson fills the public fields directly by reflection, and the getters and
 * setters only read and write those same fields.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessDetail implements Serializable {

    /**
     * The JSON key differs from the field name here. Renaming the field is harmless while the
     * annotation stays, but a change to the key breaks this mapping.
     */
    @SerializedName("Nid")
    public String id;

    @SerializedName("itemName")
    public String itemName;

    @SerializedName("itemEmail")
    public String itemEmail;

    @SerializedName("itemPhone")
    public String itemPhone;


    /**
     * Photo URL and big photo URL are separate keys, and nothing copies one into the other when
     * either is missing.
     */
    @SerializedName("itemPhotoURL")
    public String itemPhotoURL;


    @SerializedName("itemSchedule")
    public String itemSchedule;

    @SerializedName("itemTextHtml")
    public String itemTextHtml;

    @SerializedName("itemPhotoBigURL")
    public String itemPhotoBigURL;

    @SerializedName("itemWebSite")
    public String itemWebSite;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemEmail() {
        return itemEmail;
    }

    public void setItemEmail(String itemEmail) {
        this.itemEmail = itemEmail;
    }

    public String getItemPhone() {
        return itemPhone;
    }

    public void setItemPhone(String itemPhone) {
        this.itemPhone = itemPhone;
    }

    public String getItemPhotoURL() {
        return itemPhotoURL;
    }

    public void setItemPhotoBigURL(String itemPhotoBigURL){ this.itemPhotoBigURL = itemPhotoBigURL; }

    public String getItemPhotoBigURL(){ return itemPhotoBigURL; }

    public void setItemPhotoURL(String itemPhotoURL) { this.itemPhotoURL = itemPhotoURL; }

    public String getItemSchedule() { return itemSchedule; }

    public void setItemSchedule(String itemSchedule) { this.itemSchedule = itemSchedule; }

    public String getItemTextHtml() {
        return itemTextHtml;
    }

    public void setItemTextHtml(String itemTextHtml) {
        this.itemTextHtml = itemTextHtml;
    }

    public String getItemWebSite() { return itemWebSite; }

    public void setItemWebSite(String itemWebSite) { this.itemWebSite = itemWebSite; }
}
