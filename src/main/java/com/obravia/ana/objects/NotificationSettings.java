/*
 * Plain serializable holder for three groups of link, parameter and title strings (cart, wishlist
 * and parking) plus one notification URL. It has no logic, only getters and setters. Settings in
 * this package writes it into a Parcel with writeSerializable and casts it back on read, so it
 * must stay Serializable and every field must be serializable too.
 */
package com.obravia.ana.objects;

import java.io.Serializable;

public class NotificationSettings implements Serializable {

	/**
	 * The fields are package-private, so any class in this package can read or assign them
	 * directly and bypass the setters.
	 */
	String cartLink;
	String cartParam;
	String cartTitle;

	String wishlistLink;
	String wishlistParam;
	String wishlistTitle;

	String parkingLink;
	String parkingParam;
	String parkingTitle;
	
	String notificationurl;
	
	public String getCartLink() {
		return cartLink;
	}
	public void setCartLink(String cartLink) {
		this.cartLink = cartLink;
	}
	public String getCartParam() {
		return cartParam;
	}
	public void setCartParam(String cartParam) {
		this.cartParam = cartParam;
	}
	public String getCartTitle() {
		return cartTitle;
	}
	public void setCartTitle(String cartTitle) {
		this.cartTitle = cartTitle;
	}
	public String getWishlistLink() {
		return wishlistLink;
	}
	public void setWishlistLink(String wishlistLink) {
		this.wishlistLink = wishlistLink;
	}
	public String getWishlistParam() {
		return wishlistParam;
	}
	public void setWishlistParam(String wishlistParam) {
		this.wishlistParam = wishlistParam;
	}
	public String getWishlistTitle() {
		return wishlistTitle;
	}
	public void setWishlistTitle(String wishlistTitle) {
		this.wishlistTitle = wishlistTitle;
	}
	public String getParkingLink() {
		return parkingLink;
	}
	public void setParkingLink(String parkingLink) {
		this.parkingLink = parkingLink;
	}
	public String getParkingParam() {
		return parkingParam;
	}
	public void setParkingParam(String parkingParam) {
		this.parkingParam = parkingParam;
	}
	public String getParkingTitle() {
		return parkingTitle;
	}
	public void setParkingTitle(String parkingTitle) {
		this.parkingTitle = parkingTitle;
	}
	public String getNotificationurl() {
		return notificationurl;
	}
	public void setNotificationurl(String notificationurl) {
		this.notificationurl = notificationurl;
	}
	
	
}
