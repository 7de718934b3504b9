/*
 * Plain row holder with a long local id, an idBo string and gateMinutes, which is kept as text
 * rather than a number.
 */
package com.obravia.ana.sql;

public class SQLFlightOptions {

	private long id;
	private String idBo;
	/**
	 * The value is a string, so callers must parse it before doing any arithmetic.
	 */
	private String gateMinutes;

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

	public String getGateMinutes() {
		return gateMinutes;
	}

	public void setGateMinutes(String gateMinutes) {
		this.gateMinutes = gateMinutes;
	}
}
