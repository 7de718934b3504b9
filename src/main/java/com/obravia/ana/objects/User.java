/*
 * Static access to the saved user profile, vehicle details and billing details, with no instance
 * state. Each property is a pair of static methods that read or write one string key through the
 * PreferencesHelper singleton. Every getter returns "" when the key has never been set. Values
 * last across app restarts only as long as PreferencesHelper keeps them, and the key strings below
 * are the names the data is stored under.
 */
package com.obravia.ana.objects;

import com.obravia.ana.helper.PreferencesHelper;

public class User {
	
	/**
	 * These strings are the stored key names. Changing one makes values saved under the old name
	 * unreachable.
	 */
	private static final String USER_NAME = "userName";
	private static final String USER_EMAIL = "userEmail";
	/**
	 * The key for the user's email confirmation is "userNameConfirm", not an email-named key.
	 * Existing data is stored under that exact string, so it must stay as it is.
	 */
	private static final String USER_EMAIL_CONFIRM = "userNameConfirm";
	private static final String USER_PHONE = "userPhone";
	private static final String VEHICLE_BRAND = "vehicleBrand";
	private static final String VEHICLE_MODEL = "vehicleModel";
	private static final String VEHICLE_PLATE = "vehiclePlate";
	private static final String BILLING_USER_NAME = "billingUserName";
	private static final String BILLING_EMAIL= "billingEmail";
	private static final String BILLING_EMAIL_CONFIRM= "billingEmailConfirm";
	private static final String BILLING_ADD = "billingAdd";
	private static final String BILLING_POSTAL = "billingPostal";
	private static final String BILLING_POSTAL_EXTRA = "billingPostalExtra";
	private static final String BILLING_REGION = "billingRegion";
	private static final String BILLING_COUNTRY = "billingCountry";
	private static final String BILLING_FISCAL = "billingFiscal";
	/**
	 * Fetched once when the class is initialized, and every accessor then goes through this one
	 * instance. The field is protected, static and not final, so if it is reassigned, all later
	 * reads and writes use the new helper.
	 */
	protected static PreferencesHelper sharedPref = PreferencesHelper.getInstance();

	/**
	 * Returns "" rather than null when no name has been stored, so callers can't tell an empty
	 * saved value from an unset one.
	 */
	public static String getUserName() {
		return sharedPref.getPreferences(USER_NAME, "");
	}
	public static void setUserName(String userName) {
		sharedPref.setPreferences(USER_NAME, userName);
	}
	public static String getEmail() {
		return sharedPref.getPreferences(USER_EMAIL, "");
	}
	public static void setEmail(String email) {
		sharedPref.setPreferences(USER_EMAIL, email);
	}
	public static String getPhone() {
		return sharedPref.getPreferences(USER_PHONE, "");
	}
	public static void setPhone(String phone) {
		sharedPref.setPreferences(USER_PHONE, phone);
	}
	public static String getVehicleBrand() {
		return sharedPref.getPreferences(VEHICLE_BRAND, "");
	}
	public static void setVehicleBrand(String vehicleBrand) {
		sharedPref.setPreferences(VEHICLE_BRAND, vehicleBrand);
	}
	public static String getVehicleModel() {
		return sharedPref.getPreferences(VEHICLE_MODEL, "");
	}
	public static void setVehicleModel(String vehicleModel) {
		sharedPref.setPreferences(VEHICLE_MODEL, vehicleModel);
	}
	public static String getVehiclePlate() {
		return sharedPref.getPreferences(VEHICLE_PLATE, "");
	}
	public static void setVehiclePlate(String vehiclePlate) {
		sharedPref.setPreferences(VEHICLE_PLATE, vehiclePlate);
	}
	public static String getBillingUserName() {
		return sharedPref.getPreferences(BILLING_USER_NAME, "");
	}
	public static void setBillingUserName(String billingUserName) {
		sharedPref.setPreferences(BILLING_USER_NAME, billingUserName);
	}
	public static String getBillingEmail() {
		return sharedPref.getPreferences(BILLING_EMAIL, "");
	}
	public static void setBillingEmail(String billingEmail) {
		sharedPref.setPreferences(BILLING_EMAIL, billingEmail);
	}
	public static String getBillingAddress() {
		return sharedPref.getPreferences(BILLING_ADD, "");
	}
	/**
	 * Stored under the key "billingAdd", which is shorter than the method name. The key is what
	 * persisted data is matched by.
	 */
	public static void setBillingAddress(String billingAddress) {
		sharedPref.setPreferences(BILLING_ADD, billingAddress);
	}
	public static String getBillingPostal() {
		return sharedPref.getPreferences(BILLING_POSTAL, "");
	}
	public static void setBillingPostal(String billingPostal) {
		sharedPref.setPreferences(BILLING_POSTAL, billingPostal);
	}
	public static String getBillingPostalExtra() {
		return sharedPref.getPreferences(BILLING_POSTAL_EXTRA, "");
	}
	public static void setBillingPostalExtra(String billingPostalExtra) {
		sharedPref.setPreferences(BILLING_POSTAL_EXTRA, billingPostalExtra);
	}
	public static String getBillingRegion() {
		return sharedPref.getPreferences(BILLING_REGION, "");
	}
	public static void setBillingRegion(String billingRegion) {
		sharedPref.setPreferences(BILLING_REGION, billingRegion);
	}
	public static String getBillingCountry() {
		return sharedPref.getPreferences(BILLING_COUNTRY, "");
	}
	public static void setBillingCountry(String billingCountry) {
		sharedPref.setPreferences(BILLING_COUNTRY, billingCountry);
	}
	public static String getBillingFiscal() {
		return sharedPref.getPreferences(BILLING_FISCAL, "");
	}
	public static void setBillingFiscal(String billingFiscal) {
		sharedPref.setPreferences(BILLING_FISCAL, billingFiscal);
	}
	
	/**
	 * Stored separately from billingEmail. Nothing here compares the two values.
	 */
	public static String getBillingEmailConfirm() {
		return sharedPref.getPreferences(BILLING_EMAIL_CONFIRM, "");
	}
	public static void setBillingEmailConfirm(String billingEmailConfirm) {
		sharedPref.setPreferences(BILLING_EMAIL_CONFIRM, billingEmailConfirm);
	}
	
	public static String getUserEmailConfirm() {
		return sharedPref.getPreferences(USER_EMAIL_CONFIRM, "");
	}
	public static void setUserEmailConfirm(String userEmailConfirm) {
		sharedPref.setPreferences(USER_EMAIL_CONFIRM, userEmailConfirm);
	}
}
