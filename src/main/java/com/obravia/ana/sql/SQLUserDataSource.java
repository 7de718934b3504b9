/*
 * Wraps the shared SQLite handle for the "user" table, using the same open-then-use pattern as the
 * promotion source. Users are soft-deleted: createUser stores user_active as "true", deleteUser
 * flips it to "false", and getAllUserById returns only rows still marked "true". Rows are mapped
 * to SQLUser objects by column position in allColumns.
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public class SQLUserDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	// cursorToUser reads by index, so this order must match it: 0 is _id and 8 is user_active.
	private String[] allColumns = {"_id", "id_bo", "customer_id", "user_name", "user_email", "user_phone", "user_address", "user_country", "user_active"};
	private Context mContext;
	
	public SQLUserDataSource(Context context) {
		mContext = context;
	}
	
	// Must follow open(), because the field is null until then.
	public boolean isOpen() {
		return database.isOpen();
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}
	
	public void close() {
	}
	
	// The where clause "1" matches every row, so the whole user table is emptied.
	public void deleteCheckInTable() {
		database.delete("user", "1", null);
	}
	
	// Every new user is stored as active. The row is read back by the returned insert id, so the
	// result includes its assigned _id.
	public SQLUser createUser(String idBO, String customerId, String name, String email, String phoneNumber, String address, String country) {
		ContentValues values = new ContentValues();
		values.put("id_bo", idBO);
		values.put("customer_id", customerId);
		values.put("user_name", name);
		values.put("user_email", email);
		values.put("user_phone", phoneNumber);
		values.put("user_address", address);
		values.put("user_country", country);
		values.put("user_active", "true");
		long insertId = database.insert("user", null,values);
		Cursor cursor = database.query("user",
		        allColumns, "_id = " + insertId, null,
		        null, null, null);
		cursor.moveToFirst();
		SQLUser newUser = cursorToUser(cursor);
		cursor.close();
		return newUser;
	}
	
	// Null or empty arguments are skipped, so only supplied fields change. Passing active "false"
	// or "true" can deactivate or restore a user. With no fields supplied, it returns 0 and runs
	// no update.
	public int updateUser(String id, String idBO, String customerId, String name, String email, String phoneNumber, String address, String country, String active) {
		String strFilter = "_id=?";
		ContentValues values = new ContentValues();
		if(!((idBO == null) || (idBO.isEmpty()))) {
			values.put("id_bo", idBO);
		}
		
		if(!((customerId == null) || (customerId.isEmpty()))) {
			values.put("customer_id", customerId);
		}

		if(!((name == null) || (name.isEmpty()))) {
			values.put("user_name", name);
		}

		if(!((email == null) || (email.isEmpty()))) {
			values.put("user_email", email);
		}

		if(!((phoneNumber == null) || (phoneNumber.isEmpty()))) {
			values.put("user_phone", phoneNumber);
		}

		if(!((address == null) || (address.isEmpty()))) {
			values.put("user_address", address);
		}

		if(!((country == null) || (country.isEmpty()))) {
			values.put("user_country", country);
		}

		if(!((active == null) || (active.isEmpty()))) {
			values.put("user_active", active);
		}
		
		if(values.size() == 0) {
			return 0;
		}

		return database.update("user", values, strFilter, new String[]{String.valueOf(id)});
	}
	
	// Marks the row inactive instead of deleting it, so the data stays but getAllUserById no
	// longer returns it. Returns the number of rows changed.
	public int deleteUser(String id) {
		String strFilter = "_id=?";
		ContentValues values = new ContentValues();
		values.put("user_active", "false");
		return database.update("user", values, strFilter, new String[]{String.valueOf(id)});
	}
	
	// Both the active flag and the id are bound as parameters, and the results are sorted by
	// user_name.
	public List<SQLUser> getAllUserById(String id) {
		List<SQLUser> usersList = new ArrayList<SQLUser>();
		Cursor cursor = database.query("user",
		        allColumns, "user_active = ? AND _id = ?", new String[]{"true", id}, null, null, "user_name");
		// On an empty result the loop never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLUser user = cursorToUser(cursor);
			usersList.add(user);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return usersList;
	}
	
	private SQLUser cursorToUser(Cursor cursor) {
		SQLUser newUser = new SQLUser();
		newUser.setId(cursor.getLong(0));
		newUser.setIdBo(cursor.getString(1));
		newUser.setCustomerId(cursor.getString(2));
		newUser.setName(cursor.getString(3));
		newUser.setEmail(cursor.getString(4));
		newUser.setPhoneNumber(cursor.getString(5));
		newUser.setAddress(cursor.getString(6));
		newUser.setCountry(cursor.getString(7));
		newUser.setActive(cursor.getString(8));
		return newUser;
	}
}
