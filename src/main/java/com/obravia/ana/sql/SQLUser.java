/*
 * Holder for one user row: a long id and eight strings for idBo, customerId, name, email, phone
 * number, address, country and active. Each field has a plain getter and setter with no
 * validation.
 */
package com.obravia.ana.sql;

public class SQLUser {

	/**
	 * This is a primitive long defaulting to 0, separate from idBo and customerId, which are
	 * strings.
	 */
	private long id;
	private String idBo;
	private String customerId;
	private String name;
	private String email;
	/**
	 * Being text, the phone number keeps leading zeros and a plus sign.
	 */
	private String phoneNumber;
	private String address;
	private String country;
	/**
	 * active is a string rather than a boolean, and this class does not restrict its values.
	 */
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

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
