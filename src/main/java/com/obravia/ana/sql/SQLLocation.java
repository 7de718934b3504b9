/*
 * Holder for one location row: a long id and six strings. Latitude and longitude are kept as text,
 * so callers must parse them to numbers before any distance or map use.
 */
package com.obravia.ana.sql;

public class SQLLocation {

	/**
	 * This is 0 until setId runs; the string fields start null.
	 */
	private long id;
	private String idBo;
	private String userId;
	/**
	 * The date-time is stored as given, with no format check.
	 */
	private String datetime;
	private String latitude;
	private String longitude;
	private String active;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIdBo() {
		return idBo;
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

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
