/*
 * Serializable holder for three independent path strings, a main path and in-list and in-shop
 * paths, each exposed through a plain getter and setter that store values unchecked, null
 * included.
 */
package com.obravia.ana.objects;

import java.io.Serializable;

public class MenuInPath implements Serializable{
	
	private String path;
	
	private String inListPath;
	
	private String inShopPath;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getInListPath() {
		return inListPath;
	}

	public void setInListPath(String inListPath) {
		this.inListPath = inListPath;
	}

	public String getInShopPath() {
		return inShopPath;
	}

	public void setInShopPath(String inShopPath) {
		this.inShopPath = inShopPath;
	}

}
