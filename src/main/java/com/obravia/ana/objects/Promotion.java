package com.obravia.ana.objects;

/**
 * A promotion of the promotions feed (xml.PromotionHandler: item title, image, type, url).
 */
public class Promotion {

	private String title;
	private String image;
	private String type;
	private String url;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
