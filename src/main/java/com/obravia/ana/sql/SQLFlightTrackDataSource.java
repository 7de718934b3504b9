/*
 * Keeps a local log of tracked flights per user in the flighttrack table, with flight times,
 * route, state, airport and text flags for sync and active. After open() takes the shared database
 * from MySQLiteHelper, new tracks are inserted as active and unsynced, then patched field by
 * field. Removing a track only flips its active flag to "false". The user and active readers skip
 * such rows, while the table wipe and getLastFlightTrack ignore the flag. Every read goes through
 * cursorToFlightTrack, which maps columns by position.
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLFlightTrackDataSource {


	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToFlightTrack reads these by index 0 to 10, so any insertion or reordering here must
	 * be mirrored there.
	 */
	private String[] allColumns = { "_id", "id_bo", "user_id", "flighttrack_flight_datetime", "flighttrack_flight_number", "flighttrack_flight_departure", "flighttrack_flight_destination", "flighttrack_flight_state", "flighttrack_airport", "flighttrack_sync", "flighttrack_active"};

	private Context mContext;

	public SQLFlightTrackDataSource(Context c) {

		mContext = c;

	}

	public boolean isOpen() {

		if (database == null)
			return false;

		return database.isOpen();
	}

	public void open() throws SQLException {

		// The database field is null until this runs; isOpen reports false in that state.
		database = MySQLiteHelper.getDatabase(mContext);

	}

	public void close() {
	}

	public void deleteFlightTrackTable(){

		// Physically removes every row, active or not, unlike deleteFlightTrack, which only hides
		// one.
		database.delete("flighttrack", "1", null);

	}

	public SQLFlightTrack createFlightTrack(String idBO, String userId, String flightDatetime, String flightNumber, String flightDeparture, String flightDestination, String flightState, String airport) {

		ContentValues values = new ContentValues();
		values.put("id_bo", idBO);
		values.put("user_id", userId);
		values.put("flighttrack_flight_datetime", flightDatetime);
		values.put("flighttrack_flight_number", flightNumber);
		values.put("flighttrack_flight_departure", flightDeparture);
		values.put("flighttrack_flight_destination", flightDestination);
		values.put("flighttrack_flight_state", flightState);
		values.put("flighttrack_airport", airport);
		// The flags are stored as the text "false" and "true", and the readers filter on the
		// string "true".
		values.put("flighttrack_sync", "false");
		values.put("flighttrack_active", "true");

		long insertId = database.insert("flighttrack",null, values);

		// The new row's _id comes from insert and is used to reload the full stored row, including
		// the default flags.
		Cursor cursor = database.query(
				"flighttrack", allColumns,
				"_id" + " = " + insertId, null, null, null,
				null);
		cursor.moveToFirst();
		SQLFlightTrack sqlFlightTrack = cursorToFlightTrack(cursor);
		cursor.close();
		return sqlFlightTrack;
	}

	public int updateFlightTrack(String id, String idBo, String userId, String flightDatetime, String flightNumber, String flightDeparture, String flightDestination, String flightState, String airport, String sync, String active){

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		// Each argument that is null or empty leaves its column as it is, so sync and active can
		// be changed here alongside the flight data.
		if(idBo != null && !idBo.isEmpty())
			values.put("id_bo", idBo);
		if(userId != null && !userId.isEmpty())
			values.put("user_id", userId);
		if(flightDatetime != null && !flightDatetime.isEmpty())
			values.put("flighttrack_flight_datetime", flightDatetime);
		if(flightNumber != null && !flightNumber.isEmpty())
			values.put("flighttrack_flight_number", flightNumber);
		if(flightDeparture != null && !flightDeparture.isEmpty())
			values.put("flighttrack_flight_departure", flightDeparture);
		if(flightDestination != null && !flightDestination.isEmpty())
			values.put("flighttrack_flight_destination", flightDestination);
		if(flightState != null && !flightState.isEmpty())
			values.put("flighttrack_flight_state", flightState);
		if(airport != null && !airport.isEmpty())
			values.put("flighttrack_airport", airport);
		if(sync != null && !sync.isEmpty())
			values.put("flighttrack_sync", sync);
		if(active != null && !active.isEmpty())
			values.put("flighttrack_active", active);

		// An empty set of values returns 0 rather than issuing an update with no columns.
		if(values.size() != 0)
			return database.update("flighttrack", values, where, new String[]{String.valueOf(id)});
		else 
			return 0;
	}

	public int updateActiveFlightTrack(){

		ContentValues values = new ContentValues();
		// Deactivates every active track in one statement and returns the count. For example, with
		// three active rows it returns 3, and getActiveFlightTracks then yields an empty list.
		values.put("flighttrack_active", "false");

		if(values.size() != 0)
			return database.update("flighttrack", values, "flighttrack_active" + "=" + "'true'", null);
		else 
			return 0;
	}

	/**
	 * Soft delete: the row stays in the table with active set to "false", and the return value is
	 * the number of rows changed, 0 if the id is unknown.
	 */
	public int deleteFlightTrack(String id) {

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		values.put("flighttrack_active", "false");

		return database.update("flighttrack", values, where, new String[]{String.valueOf(id)});
	}

	public List<SQLFlightTrack> getAllFlightTracks(String userId) {

		List<SQLFlightTrack> list = new ArrayList<SQLFlightTrack>();

		// Both the flag and the user must match. Results are sorted ascending by the stored
		// datetime value, so their order follows how those strings were written.
		Cursor cursor = database.query("flighttrack", 
				allColumns,"flighttrack_active" +" = ? AND " +  "user_id" +" = ?", new String[]{"true", userId}, null, null, "flighttrack_flight_datetime");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLFlightTrack sqlFlight = cursorToFlightTrack(cursor);
			list.add(sqlFlight);
			cursor.moveToNext();
		}

		// Assurez-vous de la fermeture du curseur
		cursor.close();

		return list;

	}

	public List<SQLFlightTrack> getActiveFlightTracks() {

		List<SQLFlightTrack> list = new ArrayList<SQLFlightTrack>();

		// Same filter and ordering as getAllFlightTracks, but across all users.
		Cursor cursor = database.query("flighttrack", 
				allColumns, "flighttrack_active" +" = ? ", new String[]{"true"}, null, null, "flighttrack_flight_datetime");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLFlightTrack sqlFlight = cursorToFlightTrack(cursor);
			list.add(sqlFlight);
			cursor.moveToNext();
		}

		// Assurez-vous de la fermeture du curseur
		cursor.close();

		return list;

	}

	public List<SQLFlightTrack> getLastFlightTrack() {

		List<SQLFlightTrack> list = new ArrayList<SQLFlightTrack>();

		// No where clause and no ordering, so inactive tracks can be returned and "last" means the
		// last row of the unsorted result.
		Cursor cursor = database.query("flighttrack", 
				allColumns, null, null, null, null, null);

		// Only the last row is read; an empty table yields an empty list
		cursor.moveToLast();
		while (!cursor.isAfterLast()) {
			SQLFlightTrack sqlFlight = cursorToFlightTrack(cursor);
			list.add(sqlFlight);
			cursor.moveToNext();
		}

		// Assurez-vous de la fermeture du curseur
		cursor.close();

		return list;

	}
	

	/**
	 * The indexes must match allColumns; getString returns the stored text for each field.
	 */
	private SQLFlightTrack cursorToFlightTrack(Cursor cursor) {

		SQLFlightTrack flightTrack = new SQLFlightTrack();
		flightTrack.setId(cursor.getLong(0));
		flightTrack.setIdBo(cursor.getString(1));
		flightTrack.setUserId(cursor.getString(2));
		flightTrack.setFlightDatetime(cursor.getString(3));
		flightTrack.setFlightNumber(cursor.getString(4));
		flightTrack.setFlightDeparture(cursor.getString(5));
		flightTrack.setFlightDestination(cursor.getString(6));
		flightTrack.setFlightState(cursor.getString(7));
		flightTrack.setAirport(cursor.getString(8));
		flightTrack.setSync(cursor.getString(9));
		flightTrack.setActive(cursor.getString(10));

		return flightTrack;

	}




}
