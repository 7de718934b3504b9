/*
 * Tracks where a user parked, in the parking table: datetime, type, extra text, airport and an
 * active flag, all stored as strings. Callers run open() to take the shared database from
 * MySQLiteHelper. They then insert entries as active, patch them field by field, or soft-delete
 * them by setting active to "false". The user reader returns only active entries in datetime
 * order. The wipe method physically clears the table.
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLParkingDataSource {


	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToParking reads these by index, so _id is 0 and parking_active is 7.
	 */
	private String[] allColumns = { "_id",
			"id_bo", 
			"user_id", 
			"parking_datetime", 
			"parking_type", 
			"parking_extra", 
			"parking_airport", 
			"parking_active"};

	private Context mContext;

	public SQLParkingDataSource(Context c) {

		mContext = c;

	}

	public boolean isOpen() {

		return database.isOpen();
	}

	public void open() throws SQLException {

		// Fills the database field that every other method dereferences.
		database = MySQLiteHelper.getDatabase(mContext);

	}

	public void close() {
	}

	public void deleteParkingTable(){

		// The "1" clause matches all rows, so active and inactive entries are both deleted.
		database.delete("parking", "1", null);

	}

	public SQLParking createParking(String idBO, String userId, String parkingDatetime, String parkingType, String parkingExtra, String parkingAirport) {

		ContentValues values = new ContentValues();
		values.put("id_bo", idBO);
		values.put("user_id", userId);
		values.put("parking_datetime", parkingDatetime);
		values.put("parking_type", parkingType);
		values.put("parking_extra", parkingExtra);
		values.put("parking_airport", parkingAirport);
		// Entries start active with the text "true", the same value getAllParkings filters on.
		values.put("parking_active", "true");

		long insertId = database.insert("parking",null, values);

		// Loads the inserted row by its new _id so the caller gets the generated key back.
		Cursor cursor = database.query(
				"parking", allColumns,
				"_id" + " = " + insertId, null, null, null,
				null);
		cursor.moveToFirst();
		SQLParking sqlFlightTrack = cursorToParking(cursor);
		cursor.close();
		return sqlFlightTrack;
	}

	public int updateParking(String id, String idBo, String userId, String parkingDatetime, String parkingType, String parkingExtra, String parkingAirport, String parkingActive){

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		// Fields passed as null or empty keep their stored value. For example, updateParking("4",
		// null, null, null, null, null, null, "false") only deactivates row 4.
		if(idBo != null && !idBo.isEmpty())
			values.put("id_bo", idBo);
		if(userId != null && !userId.isEmpty())
			values.put("user_id", userId);
		if(parkingDatetime != null && !parkingDatetime.isEmpty())
			values.put("parking_datetime", parkingDatetime);
		if(parkingType != null && !parkingType.isEmpty())
			values.put("parking_type", parkingType);
		if(parkingExtra != null && !parkingExtra.isEmpty())
			values.put("parking_extra", parkingExtra);
		if(parkingAirport != null && !parkingAirport.isEmpty())
			values.put("parking_airport", parkingAirport);
		if(parkingActive != null && !parkingActive.isEmpty())
			values.put("parking_active", parkingActive);

		// Returns 0 without a database call when no column was given.
		if(values.size() != 0)
			return database.update("parking", values, where, new String[]{String.valueOf(id)});
		else 
			return 0;
	}

	/**
	 * Hides the entry instead of removing it. The result is the number of rows changed, 0 when the
	 * id does not exist.
	 */
	public int deleteParking(String id) {

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		values.put("parking_active", "false");

		return database.update("parking", values, where, new String[]{String.valueOf(id)});
	}

	public List<SQLParking> getAllParkings(String userId) {

		List<SQLParking> list = new ArrayList<SQLParking>();

		// Matches active "true" and the given user, ordered ascending by the stored datetime text.
		Cursor cursor = database.query("parking", 
				allColumns,"parking_active" +" = ? AND " +  "user_id" +" = ?", new String[]{"true", userId}, null, null, "parking_datetime");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLParking sqlFlight = cursorToParking(cursor);
			list.add(sqlFlight);
			cursor.moveToNext();
		}

		// Assurez-vous de la fermeture du curseur
		cursor.close();

		return list;

	}

	/**
	 * Maps the current row to an SQLParking using the positions fixed by allColumns.
	 */
	private SQLParking cursorToParking(Cursor cursor) {

		SQLParking location = new SQLParking();
		location.setId(cursor.getLong(0));
		location.setIdBo(cursor.getString(1));
		location.setUserId(cursor.getString(2));
		location.setDatetime(cursor.getString(3));
		location.setType(cursor.getString(4));
		location.setExtra(cursor.getString(5));
		location.setAirport(cursor.getString(6));
		location.setActive(cursor.getString(7));

		return location;

	}




}
