package com.obravia.ana.objects;

/**
 * Counter of the web app bar (anaapp-cartcount / anaapp-wishlistcount meta tags)
 */
public class WebAppBarInfo {

	private String name;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
