/*
 * Holder for one parking row: a long id and seven strings (idBo, userId, datetime, type, extra,
 * airport, active). Each has a getter and setter with no checks.
 */
package com.obravia.ana.sql;

public class SQLParking {

	/**
	 * This is a long, so an unset id reads as 0, unlike the string fields, which read as null.
	 */
	private long id;
	private String idBo;
	private String userId;
	private String datetime;
	private String type;
	/**
	 * extra is free text, and this class does not interpret it.
	 */
	private String extra;
	private String airport;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
