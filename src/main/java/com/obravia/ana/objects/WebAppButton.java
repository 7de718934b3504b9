/*
 * Mutable holder of three strings for one button: name, function and icon. Each is null until its
 * setter runs.
 */
package com.obravia.ana.objects;

/**
 * Header button of the web app (anaapp-button / anaapp-backbutton meta tags)
 */
public class WebAppButton {

	private String name;
	/**
	 * function is only a string; this class neither runs nor checks it.
	 */
	private String function;
	private String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
