package com.obravia.ana.objects;

/**
 * Banner of a terminal (xml.TerminalHandler): an image that opens its url
 * in the app's web view or in the browser.
 */
public class Banner {

	public enum BannerType {
		WEBVIEW, BROWSER
	}

	private String image;
	private String url;
	private BannerType bannerType;

	public void setImage(String image) {
		this.image = image;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBannerType(BannerType bannerType) {
		this.bannerType = bannerType;
	}
}
