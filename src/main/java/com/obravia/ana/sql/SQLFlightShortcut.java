/*
 * Holder for one flight shortcut row: a long id and four strings. It is filled either through
 * setters or directly from a Cursor.
 */
package com.obravia.ana.sql;

import android.database.Cursor;

public class SQLFlightShortcut {

	private long id;
	private String idBo;
	private String type;
	private String description;
	/**
	 * active is a string rather than a boolean, and this class does not restrict its values.
	 */
	private String active;

	public SQLFlightShortcut() {
	}

	// a row of SQLFlightShortcutDataSource.getCursor (same columns as cursorToObject)
	public SQLFlightShortcut(Cursor cursor) {
		// Reads by column index 0 to 4, so the cursor must already sit on a row whose columns are
		// id, idBo, type, description and active, in that order.
		id = cursor.getLong(0);
		idBo = cursor.getString(1);
		type = cursor.getString(2);
		description = cursor.getString(3);
		active = cursor.getString(4);
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
