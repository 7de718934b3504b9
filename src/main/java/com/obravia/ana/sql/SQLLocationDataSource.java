/*
 * Records a user's position history in the location table: a datetime, latitude and longitude kept
 * as strings, plus an active flag. After open() fetches the shared database from MySQLiteHelper,
 * points are inserted as active, patched by _id, or hidden by setting active to "false". The user
 * reader returns only active points in datetime order. The table wipe removes every row regardless
 * of the flag.
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLLocationDataSource {


	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToLocation reads by these positions, from _id at 0 to location_active at 6.
	 */
	private String[] allColumns = { "_id", "id_bo", "user_id", "location_datetime", "location_latitude", "location_longitude", "location_active"};

	private Context mContext;

	public SQLLocationDataSource(Context c) {

		mContext = c;

	}

	public boolean isOpen() {

		return database.isOpen();
	}

	public void open() throws SQLException {

		// Must precede every data method, since each one dereferences the database field.
		database = MySQLiteHelper.getDatabase(mContext);

	}

	public void close() {
	}

	public void deleteLocationTable(){

		// Deletes every row, including soft-deleted ones.
		database.delete("location", "1", null);

	}

	public SQLLocation createLocation(String idBO, String userId, String locationDatetime, String locationLatitude, String locationLongitude) {

		ContentValues values = new ContentValues();
		values.put("id_bo", idBO);
		values.put("user_id", userId);
		values.put("location_datetime", locationDatetime);
		values.put("location_latitude", locationLatitude);
		values.put("location_longitude", locationLongitude);
		// New points are always active; getAllLocations matches the text "true".
		values.put("location_active", "true");

		long insertId = database.insert("location",null, values);

		// Re-reads the inserted row by its generated _id so the returned object matches what was
		// stored.
		Cursor cursor = database.query(
				"location", allColumns,
				"_id" + " = " + insertId, null, null, null,
				null);
		cursor.moveToFirst();
		SQLLocation sqlFlightTrack = cursorToLocation(cursor);
		cursor.close();
		return sqlFlightTrack;
	}

	public int updateLocation(String id, String idBo, String userId, String locationDatetime, String locationLatitude, String locationLongitude, String locationActive){

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		// Only non-null, non-empty arguments are written, so a column cannot be set to an empty
		// string here.
		if(idBo != null && !idBo.isEmpty())
			values.put("id_bo", idBo);
		if(userId != null && !userId.isEmpty())
			values.put("user_id", userId);
		if(locationDatetime != null && !locationDatetime.isEmpty())
			values.put("location_datetime", locationDatetime);
		if(locationLatitude != null && !locationLatitude.isEmpty())
			values.put("location_latitude", locationLatitude);
		if(locationLongitude != null && !locationLongitude.isEmpty())
			values.put("location_longitude", locationLongitude);
		if(locationActive != null && !locationActive.isEmpty())
			values.put("location_active", locationActive);

		// With no column to change, the method returns 0 and skips the database call.
		if(values.size() != 0)
			return database.update("location", values, where, new String[]{String.valueOf(id)});
		else 
			return 0;
	}

	public int deleteLocation(String id) {

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		// Soft delete: the point is kept but leaves getAllLocations results. The return value is
		// the number of rows changed.
		values.put("location_active", "false");

		return database.update("location", values, where, new String[]{String.valueOf(id)});
	}

	public List<SQLLocation> getAllLocations(String userId) {

		List<SQLLocation> list = new ArrayList<SQLLocation>();

		// Filters on active "true" and the given user, sorted ascending by the stored datetime
		// text.
		Cursor cursor = database.query("location", 
				allColumns,"location_active" +" = ? AND " +  "user_id" +" = ?", new String[]{"true", userId}, null, null, "location_datetime");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLLocation sqlFlight = cursorToLocation(cursor);
			list.add(sqlFlight);
			cursor.moveToNext();
		}

		// Assurez-vous de la fermeture du curseur
		cursor.close();

		return list;

	}

	/**
	 * Builds an SQLLocation from the current cursor row, with indexes tied to allColumns.
	 */
	private SQLLocation cursorToLocation(Cursor cursor) {

		SQLLocation location = new SQLLocation();
		location.setId(cursor.getLong(0));
		location.setIdBo(cursor.getString(1));
		location.setUserId(cursor.getString(2));
		location.setDatetime(cursor.getString(3));
		location.setLatitude(cursor.getString(4));
		location.setLongitude(cursor.getString(5));
		location.setActive(cursor.getString(6));

		return location;

	}




}
