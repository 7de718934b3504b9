/*
 * Stores and reads rows of the flight_options table, where each row holds an id_bo and a
 * gate_minutes string beside the generated _id. A caller runs open() first to take the shared
 * database from MySQLiteHelper. The insert, bulk insert, partial update, read-all and wipe methods
 * then all work through that one handle. Rows come back as SQLFlightOptions objects built by a
 * single position-based mapper.
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLFlightOptionsDataSource {


	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Order matters: cursorToObject reads these by position, so _id is index 0, id_bo is 1 and
	 * gate_minutes is 2.
	 */
	private String[] allColumns = { "_id", "id_bo", "gate_minutes"};

	private Context mContext;

	public SQLFlightOptionsDataSource(Context c) {

		mContext = c;

	}

	public boolean isOpen() {

		if (database == null)
			return false;

		return database.isOpen();
	}

	/**
	 * Must run before any data method, because the database field stays null until this call.
	 */
	public void open() throws SQLException {

		database = MySQLiteHelper.getDatabase(mContext);

	}

	public void close() {
	}
	
	public void deleteAllRows(){
		
		// The where clause "1" is true for every row, so the table is emptied but not dropped.
		database.delete("flight_options", "1", null);
		
	}

	public SQLFlightOptions create(String idBO, String gateMinutes) {

		ContentValues values = new ContentValues();
		values.put("id_bo", idBO);
		values.put("gate_minutes", gateMinutes);

		long insertId = database.insert("flight_options",null, values);

		// Reads the stored row back by the id that insert returned, so the result carries the _id
		// SQLite generated.
		Cursor cursor = database.query(
				"flight_options", allColumns,
				"_id" + " = " + insertId, null, null, null,
				null);
		cursor.moveToFirst();
		SQLFlightOptions sqlFlightOptions = cursorToObject(cursor);
		cursor.close();
		return sqlFlightOptions;
	}
	
	public int createFromList(List<SQLFlightOptions> listFlightOptions) {

		int rowsCreated = 0;
		
		if(listFlightOptions != null && listFlightOptions.size() != 0) {
			
			database.beginTransaction();		

			for(SQLFlightOptions currentFlightOptions : listFlightOptions) {
				
				ContentValues initialValues = new ContentValues();
				initialValues.put("id_bo", currentFlightOptions.getIdBo());
				initialValues.put("gate_minutes", currentFlightOptions.getGateMinutes());

				// CONFLICT_REPLACE drops a row that clashes with a unique constraint and inserts
				// this one instead of failing the batch. The item's own id is not written, so
				// SQLite assigns _id.
				database.insertWithOnConflict("flight_options", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
				
				rowsCreated++;
				
			}
			
			database.setTransactionSuccessful();
			database.endTransaction();

		}
		
		return rowsCreated;
			
	}

	public int update(String id, String idBo, String gateMinutes){

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		// Only non-null, non-empty arguments become columns. For example, update("5", null, "30")
		// changes only gate_minutes on row 5, and no field can be blanked this way.
		if(idBo != null && !idBo.isEmpty())
			values.put("id_bo", idBo);
		if(gateMinutes != null && !gateMinutes.isEmpty())
			values.put("gate_minutes", gateMinutes);

		// With nothing to set, the method returns 0 without touching the database, since
		// SQLiteDatabase.update rejects empty values.
		if(values.size() != 0)
			return database.update("flight_options", values, where, new String[]{String.valueOf(id)});
		else 
			return 0;
	}

	public List<SQLFlightOptions> getAll() {
				
		List<SQLFlightOptions> list = new ArrayList<SQLFlightOptions>();

		Cursor cursor = database.query("flight_options", 
				allColumns, null, null, null, null, null);

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLFlightOptions sqlFlight = cursorToObject(cursor);
			list.add(sqlFlight);
			cursor.moveToNext();
		}

		// Assurez-vous de la fermeture du curseur
		cursor.close();
			
		return list;
		
	}


	private SQLFlightOptions cursorToObject(Cursor cursor) {
		
		SQLFlightOptions flightOptions = new SQLFlightOptions();
		flightOptions.setId(cursor.getLong(0));
		flightOptions.setIdBo(cursor.getString(1));
		flightOptions.setGateMinutes(cursor.getString(2));
		
		return flightOptions;
		
	}




}
