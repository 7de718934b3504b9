/*
 * Holder for one tracked-flight row: a long local id plus ten strings for idBo, user, flight
 * date-time, number, departure, destination, state, airport, sync and active. Every value,
 * including the date-time, is kept as text. Sorting by time or comparing states therefore needs
 * parsing by the caller. There is no validation; each setter stores what it is given.
 */
package com.obravia.ana.sql;

public class SQLFlightTrack {

	/**
	 * This is a primitive long, so it reads 0 until setId is called, while each string field reads
	 * null.
	 */
	private long id;
	private String idBo;
	private String userId;
	/**
	 * The date-time is stored as given; this class imposes no date format or time zone.
	 */
	private String flightDatetime;
	private String flightNumber;
	private String flightDeparture;
	private String flightDestination;
	/**
	 * The state is free text, and nothing here limits it to a fixed set of values.
	 */
	private String flightState;
	private String airport;
	private String sync;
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

	public String getFlightDatetime() {
		return flightDatetime;
	}

	public void setFlightDatetime(String flightDatetime) {
		this.flightDatetime = flightDatetime;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getFlightDeparture() {
		return flightDeparture;
	}

	public void setFlightDeparture(String flightDeparture) {
		this.flightDeparture = flightDeparture;
	}

	public String getFlightDestination() {
		return flightDestination;
	}

	public void setFlightDestination(String flightDestination) {
		this.flightDestination = flightDestination;
	}

	public String getFlightState() {
		return flightState;
	}

	public void setFlightState(String flightState) {
		this.flightState = flightState;
	}

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
