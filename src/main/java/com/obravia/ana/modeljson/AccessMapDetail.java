/*
 * Maps one JSON content record onto private string fields through Gson, which matches each key in
 * the annotations exactly and sets the field by reflection, so the fields need no public access.
 * Capitalised keys such as "Title" and "Body" sit beside camel-case keys such as "mainHtml", and
 * each must match the feed's spelling and case. The getters and setters only read and write the
 * fields, and a key missing from the JSON leaves its field null. Serializable lets an instance go
 * through Java object serialization as a whole.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessMapDetail implements Serializable {
    /**
     * As in AccessDetail, the record id comes from the key "Nid".
     */
    @SerializedName("Nid")
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("mainHtml")
    private String mainHtml;

    @SerializedName("mainPhoto")
    private String mainPhoto;

    /**
     * The four photo fields map to four distinct keys, and the plain, big, menu and big menu
     * variants are never derived from one another.
     */
    @SerializedName("mainPhotoBig")
    private String mainPhotoBig;

    @SerializedName("mainPhotoMenu")
    private String mainPhotoMenu;

    @SerializedName("mainPhotoMenuBig")
    private String mainPhotoMenuBig;

    @SerializedName("Body")
    private String body;

    @SerializedName("detailTextHtml")
    private String detailTextHtml;

    @SerializedName("detailSubTextHtml")
    private String detailSubTextHtml;

    @SerializedName("ContentType")
    private String contentType;

    /**
     * AppDataList reads the same key into its iataAirport field, so a change to this key needs
     * both classes updated.
     */
    @SerializedName("ANAAirport")
    private String aNAAirport;

    /**
     * The language value is kept as raw text, and nothing here checks or normalises it.
     */
    @SerializedName("Language")
    private String language;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainHtml() {
        return mainHtml;
    }

    public void setMainHtml(String mainHtml) {
        this.mainHtml = mainHtml;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public String getMainPhotoBig() {
        return mainPhotoBig;
    }

    public void setMainPhotoBig(String mainPhotoBig) {
        this.mainPhotoBig = mainPhotoBig;
    }

    public String getMainPhotoMenu() {
        return mainPhotoMenu;
    }

    public void setMainPhotoMenu(String mainPhotoMenu) {
        this.mainPhotoMenu = mainPhotoMenu;
    }

    public String getMainPhotoMenuBig() {
        return mainPhotoMenuBig;
    }

    public void setMainPhotoMenuBig(String mainPhotoMenuBig) {
        this.mainPhotoMenuBig = mainPhotoMenuBig;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDetailTextHtml() {
        return detailTextHtml;
    }

    public void setDetailTextHtml(String detailTextHtml) {
        this.detailTextHtml = detailTextHtml;
    }

    public String getDetailSubTextHtml() {
        return detailSubTextHtml;
    }

    public void setDetailSubTextHtml(String detailSubTextHtml) {
        this.detailSubTextHtml = detailSubTextHtml;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getaNAAirport() {
        return aNAAirport;
    }

    public void setaNAAirport(String aNAAirport) {
        this.aNAAirport = aNAAirport;
    }

    public String getLanguage() { return language; }

    public void setLanguage(String language) {
        this.language = language;
    }
}
