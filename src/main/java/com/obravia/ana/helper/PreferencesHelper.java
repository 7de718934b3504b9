/*
 * Single lazily created wrapper around the default SharedPreferences of the Context passed to
 * initialize, which must be called before any read or write. Typed overloads read a key with a
 * fallback default or write it through an editor, and removePreferences deletes a key.
 */
package com.obravia.ana.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

	private static final String TAG = "PreferencesHelper";
	private static PreferencesHelper instance;
	private Context context = null;

	private PreferencesHelper() {
	}

	public static PreferencesHelper getInstance() {
		if (instance == null) {
			instance = new PreferencesHelper();
		}
		return instance;
	}

	public void initialize(Context context) {
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Private overload taking a Context; the public overloads pass in the stored one.
	 */
	private SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The static type of the default picks the overload: 0 reads an int and 0L a long. A key
	 * stored under another type throws ClassCastException.
	 */
	public String getPreferences(String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public boolean getPreferences(String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public int getPreferences(String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public long getPreferences(String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}

	public void setPreferences(String key, String value) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor et = pref.edit();
		et.putString(key, value);
		// apply changes the in-memory values at once and writes them to disk in the background, so
		// a read straight after sees the new value.
		et.apply();
	}

	public void setPreferences(String key, boolean value) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor et = pref.edit();
		et.putBoolean(key, value);
		et.apply();
	}

	public void setPreferences(String key, int value) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor et = pref.edit();
		et.putInt(key, value);
		et.apply();
	}

	public void setPreferences(String key, long value) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor et = pref.edit();
		et.putLong(key, value);
		et.apply();
	}

	public void removePreferences(String key) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor et = pref.edit();
		et.remove(key);
		et.apply();
	}
}
