/*
 * Stores and reads rows of the flight_shortcut table: an id_bo, a type, a description and an
 * active flag, all kept as strings. After open() fetches the shared database from MySQLiteHelper,
 * callers insert rows one at a time or in a batch, patch them by _id, or switch the active flag
 * for every row of a type. They can read matching rows either as a list of SQLFlightShortcut
 * objects or as a raw cursor. Both read paths filter on the exact text of shortcut_active.
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLFlightShortcutDataSource {


	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToObject depends on this order: _id 0, id_bo 1, shortcut_type 2, shortcut_description
	 * 3, shortcut_active 4.
	 */
	private String[] allColumns = { "_id", "id_bo", "shortcut_type", "shortcut_description", "shortcut_active"};

	private Context mContext;

	public SQLFlightShortcutDataSource(Context c) {

		mContext = c;

	}

	public boolean isOpen() {

		if (database == null)
			return false;

		return database.isOpen();
	}

	public void open() throws SQLException {

		// Sets the handle that every other method uses, so it must be called first.
		database = MySQLiteHelper.getDatabase(mContext);

	}

	public void close() {
	}
	
	public void deleteAllRows(){
		
		// "1" matches every row, so all shortcuts are removed.
		database.delete("flight_shortcut", "1", null);
		
	}

	public SQLFlightShortcut create(String idBO, String type, String description, String active) {

		ContentValues values = new ContentValues();
		values.put("id_bo", idBO);
		values.put("shortcut_type", type);
		values.put("shortcut_description", description);
		values.put("shortcut_active", active);

		long insertId = database.insert("flight_shortcut",null, values);

		// Fetches the just-inserted row by its new _id, so the returned object holds the generated
		// key.
		Cursor cursor = database.query(
				"flight_shortcut", allColumns,
				"_id" + " = " + insertId, null, null, null,
				null);
		cursor.moveToFirst();
		SQLFlightShortcut flightShortcut = cursorToObject(cursor);
		cursor.close();
		return flightShortcut;
	}
	
	public int createFromList(List<SQLFlightShortcut> listFlightShortcut) {

		int rowsCreated = 0;
		
		if(listFlightShortcut != null && listFlightShortcut.size() != 0) {
			
			// The whole batch commits together, and a null or empty list returns 0 without opening
			// a transaction.
			database.beginTransaction();		

			for(SQLFlightShortcut currentFlightShortcut : listFlightShortcut) {
				
				ContentValues initialValues = new ContentValues();
				initialValues.put("id_bo", currentFlightShortcut.getIdBo());
				initialValues.put("shortcut_type", currentFlightShortcut.getType());
				initialValues.put("shortcut_description", currentFlightShortcut.getDescription());
				initialValues.put("shortcut_active", currentFlightShortcut.getActive());

				// A row that breaks a unique constraint replaces the existing one, and rowsCreated
				// still counts it.
				database.insertWithOnConflict("flight_shortcut", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
				
				rowsCreated++;
				
			}
			
			database.setTransactionSuccessful();
			database.endTransaction();

		}
		
		return rowsCreated;
			
	}

	public int update(String id, String idBo, String type, String description, String active){

		String where = "_id" + "=?";

		ContentValues values = new ContentValues();
		// Each column is written only when its argument is non-null and non-empty, so callers pass
		// null for fields they keep.
		if(idBo != null && !idBo.isEmpty())
			values.put("id_bo", idBo);
		if(type != null && !type.isEmpty())
			values.put("shortcut_type", type);
		if(description != null && !description.isEmpty())
			values.put("shortcut_description", description);
		if(active != null && !active.isEmpty())
			values.put("shortcut_active", active);

		if(values.size() != 0)
			return database.update("flight_shortcut", values, where, new String[]{String.valueOf(id)});
		else 
			return 0;
	}

	/**
	 * Sets shortcut_active on every row whose shortcut_type matches and returns how many rows
	 * changed. For example, updateWithType("X", "false") on three rows of type X returns 3. A null
	 * or empty active returns 0 with no write.
	 */
	public int updateWithType(String type, String active){

		ContentValues values = new ContentValues();
		if(active != null && !active.isEmpty())
			values.put("shortcut_active", active);

		if(values.size() != 0)
			return database.update("flight_shortcut", values, "shortcut_type" + "= ?",  new String[]{String.valueOf(type)});
		else 
			return 0;
	}

	public List<SQLFlightShortcut> get(String activeStr) {
				
		List<SQLFlightShortcut> list = new ArrayList<SQLFlightShortcut>();

		// The comparison is on stored text, so get("true") returns only rows whose flag was saved
		// as exactly "true".
		Cursor cursor = database.query("flight_shortcut", 
				allColumns, "shortcut_active" +" = ?", new String[]{activeStr}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLFlightShortcut sqlFlight = cursorToObject(cursor);
			list.add(sqlFlight);
			cursor.moveToNext();
		}

		// Assurez-vous de la fermeture du curseur
		cursor.close();
			
		return list;
		
	}

	public Cursor getCursor(String activeStr) {
				
		// Returns an open cursor positioned before the first row; the caller owns it and must
		// close it. Its first column is _id, the name CursorAdapter expects.
		Cursor cursor = database.query("flight_shortcut", 
				allColumns, "shortcut_active" +" = ?", new String[]{activeStr}, null, null, null);

			
		return cursor;
		
	}


	private SQLFlightShortcut cursorToObject(Cursor cursor) {
		
		SQLFlightShortcut flightShortcut = new SQLFlightShortcut();
		flightShortcut.setId(cursor.getLong(0));
		flightShortcut.setIdBo(cursor.getString(1));
		flightShortcut.setType(cursor.getString(2));
		flightShortcut.setDescription(cursor.getString(3));
		flightShortcut.setActive(cursor.getString(4));
		
		return flightShortcut;
		
	}




}
