/*
 * Serializable holder of four share strings: title, description, image and url. Each starts null
 * and has a matching getter and setter.
 */
package com.obravia.ana.objects;

import java.io.Serializable;

/**
 * Texts of a Facebook share (settings facebookshare block: flight or shop)
 */
public class FacebookShareObject implements Serializable {

	/**
	 * Values are kept as given; nothing here checks that image or url are valid addresses.
	 */
	private String title;
	private String description;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
