/*
 * Describes one item of an app data list as Gson reads it. Each field takes the value under the
 * exact JSON key in its annotation, whether the field is public or private, because Gson sets
 * fields by reflection. The public fields let callers read or change values without the accessors,
 * which only read and write them. Every value is a string, and a key absent from the JSON leaves
 * its field null.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppDataList implements Serializable {

    @SerializedName("Nid")
    public String id;

    @SerializedName("Title")
    public String title;

    @SerializedName("mainHtml")
    public String mainHtml;

    /**
     * Unlike their neighbours, the four photo fields are private, so outside code reaches them
     * only through their accessors.
     */
    @SerializedName("mainPhoto")
    private String mainPhoto;

    @SerializedName("mainPhotoBig")
    private String mainPhotoBig;

    @SerializedName("mainPhotoMenu")
    private String mainPhotoMenu;

    @SerializedName("mainPhotoMenuBig")
    private String mainPhotoMenuBig;

    @SerializedName("Body")
    public String body;

    @SerializedName("detailTextHtml")
    public String detailTextHtml;

    @SerializedName("detailSubTextHtml")
    public String detailSubTextHtml;

    @SerializedName("ContentType")
    public String contentType;

    /**
     * ContentTypeChild is a separate key from ContentType. The two are stored side by side and
     * never combined.
     */
    @SerializedName("ContentTypeChild")
    public String contentTypeChild;

    /**
     * Language holds the raw text of its key, with no check against any list of languages.
     */
    @SerializedName("Language")
    public String language;

    /**
     * The key uses an underscore while the field is camel case, and only the annotation links the
     * two.
     */
    @SerializedName("ecommerce_migration")
    public String ecommerceMigration;

    /**
     * The field name differs from its key. AccessMapDetail reads the same key into its aNAAirport
     * field.
     */
    @SerializedName("ANAAirport")
    public String iataAirport;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getContentTypeChild() {
        return contentTypeChild;
    }

    public void setContentTypeChild(String contentTypeChild) {
        this.contentTypeChild = contentTypeChild;
    }

    public String getIataAirport() {
        return iataAirport;
    }

    /**
     * The parameter is named value rather than after the field, and it goes into iataAirport as
     * given.
     */
    public void setIataAirport(String value) {
        this.iataAirport = value;
    }

    public String getLanguage() { return language; }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEcommerceMigration() { return ecommerceMigration; }

    public void setEcommerceMigration(String ecommerceMigration) { this.ecommerceMigration = ecommerceMigration; }

}
