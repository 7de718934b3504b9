/*
 * Serializable holder of six airline strings: id, name, icao, telephone, website and airport. Each
 * field starts null and is read or written only through its accessors. Because the class is
 * Serializable, an instance can be put whole into a Bundle.
 */
package com.obravia.ana.objects;

import java.io.Serializable;

public class AirlineCompany implements Serializable {

	/**
	 * All fields are plain strings, so the phone number and website keep whatever format the
	 * source gave them.
	 */
	private String id;
	private String name;
	private String icao;
	private String telephone;
	private String website;
	private String airport;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcao() {
		return icao;
	}

	public void setIcao(String icao) {
		this.icao = icao;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAirport() {
		return airport;
	}
}
