/*
 * Holds a long id and seven strings. Every value starts at 0 or null and changes only through its
 * setter, with no validation.
 */
package com.obravia.ana.sql;

/**
 * A row of the promotion table (SQLPromotionDataSource).
 */
public class SQLPromotion {

	private long id;
	private String idBo;
	private String userId;
	private String title;
	private String imageUrl;
	private String type;
	/**
	 * The link is kept exactly as given, without any URL check.
	 */
	private String linkUrl;
	/**
	 * alert is stored as text; nothing here decides how or whether it is shown.
	 */
	private String alert;

	public void setId(long id) {
		this.id = id;
	}

	public void setIdBo(String idBo) {
		this.idBo = idBo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}
}
