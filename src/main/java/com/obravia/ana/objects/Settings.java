/*
 * Remote app configuration, made Parcelable so it can be passed between Android components.
 * getSettings loads it on a worker thread through Parser and SettingsHandler and hands the result
 * to the caller's Handler as a Message. The static push helpers keep a device id and a
 * registration id in a private SharedPreferences file named "c2dm", separate from the instance
 * fields. Parcel writing and reading must list the fields in exactly the same order, including the
 * three Serializable sub-objects.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.SettingsHandler;

import java.net.URI;

public class Settings implements Parcelable {

	private String airlinelogosfolder;
	private String airlinesxml;
	private String googleanalytics;
	private String getairlines;
	private String getcities;
	private String wsPersonalization;
	private String bannersSessions;
	private String bannersSeconds;
	private String checkInList;
	private String getflightondemand;
	private String getflightsmobile;
	private String pushnotifications;
	private String facebookPostUrl;
	private String facebookAppNamespace;
	private FacebookShareObject flightFacebookShareObject;
	private FacebookShareObject shopFacebookShareObject;
	private NotificationSettings notificationSettings;
	private String fasttrackUrl;
	private String loungeUrl;
	private String baseUrl;
	private String debugFlag;

	/**
	 * Returns at once and never blocks the caller. The result arrives on the Handler's thread with
	 * what set to the parser status and obj set to the parsed Settings. If building the URI or
	 * parsing throws, what is -1 and obj stays null, so receivers should check what before using
	 * obj.
	 */
	public static void getSettings(final Handler handler, final Context context, final String source, final boolean goToCache) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SettingsHandler settingsHandler;
				int status;
				try {
					String cacheName = source;
					int tagDelete = cacheName.lastIndexOf('/');
					if (tagDelete >= 0) {
						cacheName = cacheName.substring(cacheName.lastIndexOf('/'));
					}

					// Any '?' is removed from the cache name, so the timestamp query added below
					// never becomes part of the cache key.
					cacheName = cacheName.replace("?", "");
					// timestamp parameter bypasses remote caching
					String param = Long.toString(System.currentTimeMillis() / 1000);
					// The URI includes the timestamp, but the cache name does not, so every fetch
					// reuses the same cache entry. goToCache is passed straight to the Parser.
					Parser parser = new Parser(new URI(source + "?" + param), cacheName, context, goToCache);

					settingsHandler = new SettingsHandler();
					status = parser.parse(settingsHandler, 2);
				} catch (Exception e) {
					// When the catch branch runs, nothing is put in obj. The early return keeps
					// the success message below from being sent with an unset status.
					Message message = Message.obtain();
					message.what = -1;
					handler.sendMessage(message);
					return;
				}

				Message message = Message.obtain();
				message.what = status;
				message.obj = settingsHandler.getSettings();
				handler.sendMessage(message);
			}

		}).start();

	}

	/**
	 * Reads from the private "c2dm" preferences file, where mode 0 is MODE_PRIVATE. Returns null
	 * when the key is absent, or when getString throws because the stored value is not a String.
	 */
	public static String getDeviceId(Context context) {

		String value = null;
		SharedPreferences preferences = context.getSharedPreferences("c2dm", 0);
		try {
			value = preferences.getString("deviceId", null);
		} catch (Exception e) {
			value = null;
		}
		return value;

	}

	public static String getRegistrationId(Context context) {

		String value = null;
		SharedPreferences preferences = context.getSharedPreferences("c2dm", 0);
		try {
			value = preferences.getString("registrationId", null);
		} catch (Exception e) {
			value = null;
		}
		return value;

	}

	/**
	 * commit() writes synchronously before it returns, so the value can be read back through
	 * getRegistrationId right away. The boolean it returns is not checked.
	 */
	public static void setRegistrationId(String value, Context context) {

		SharedPreferences.Editor editor = context.getSharedPreferences("c2dm", 0).edit();
		editor.putString("registrationId", value);
		editor.commit();

	}

	/**
	 * Stores the device id in the same "c2dm" file and under the key that getDeviceId reads.
	 */
	public static void setDeviceId(String value, Context context) {

		SharedPreferences.Editor editor = context.getSharedPreferences("c2dm", 0).edit();
		editor.putString("deviceId", value);
		editor.commit();

	}

	public String getAirlinelogosfolder() {
		return airlinelogosfolder;
	}

	public void setAirlinelogosfolder(String airlinelogosfolder) {
		this.airlinelogosfolder = airlinelogosfolder;
	}

	public String getAirlinesxml() {
		return airlinesxml;
	}

	public void setAirlinesxml(String airlinesxml) {
		this.airlinesxml = airlinesxml;
	}

	public String getGoogleanalytics() {
		return googleanalytics;
	}

	public void setGoogleanalytics(String googleanalytics) {
		this.googleanalytics = googleanalytics;
	}

	public String getGetairlines() {
		return getairlines;
	}

	public void setGetairlines(String getairlines) {
		this.getairlines = getairlines;
	}
	public String getWSPersonalization() {
		return wsPersonalization;
	}

	public void setWSPersonalization(String wsPersonalization) {
		this.wsPersonalization = wsPersonalization;
	}

	public String getBannersSessions() {
		return bannersSessions;
	}

	public void setBannersSessions(String bannersSessions) {
		this.bannersSessions = bannersSessions;
	}

	public String getBannersSeconds() {
		return bannersSeconds;
	}

	public void setBannersSeconds(String bannersSeconds) {
		this.bannersSeconds = bannersSeconds;
	}

	public String getGetcities() {
		return getcities;
	}

	public void setGetcities(String getcities) {
		this.getcities = getcities;
	}

	public String getCheckinlist() {
		return checkInList;
	}

	public void setCheckinlist(String checkInList) {
		this.checkInList = checkInList;
	}

	public String getGetflightondemand() {
		return getflightondemand;
	}

	public void setGetflightondemand(String getflightondemand) {
		this.getflightondemand = getflightondemand;
	}

	public String getGetflightsmobile() {
		return getflightsmobile;
	}

	public void setGetflightsmobile(String getflightmobile) {
		this.getflightsmobile = getflightmobile;
	}

	public String getPushnotifications() {
		return pushnotifications;
	}

	public void setPushnotifications(String pushnotifications) {
		this.pushnotifications = pushnotifications;
	}

	public String getFacebookPostUrl() {
		return facebookPostUrl;
	}

	public void setFacebookPostUrl(String facebookPostUrl) {
		this.facebookPostUrl = facebookPostUrl;
	}

	public String getFacebookAppNamespace() {
		return facebookAppNamespace;
	}

	public void setFacebookAppNamespace(String facebookAppNamespace) {
		this.facebookAppNamespace = facebookAppNamespace;
	}

	public FacebookShareObject getFlightFacebookShareObject() {
		return flightFacebookShareObject;
	}

	public void setFlightFacebookShareObject(FacebookShareObject flightFacebookShareObject) {
		this.flightFacebookShareObject = flightFacebookShareObject;
	}

	public FacebookShareObject getShopFacebookShareObject() {
		return shopFacebookShareObject;
	}

	public void setShopFacebookShareObject(FacebookShareObject shopFacebookShareObject) {
		this.shopFacebookShareObject = shopFacebookShareObject;
	}

	public NotificationSettings getNotificationSettings() {
		return notificationSettings;
	}

	public void setNotificationSettings(NotificationSettings notificationSettings) {
		this.notificationSettings = notificationSettings;
	}

	public String getFasttrackUrl() {
		return fasttrackUrl;
	}

	public void setFasttrackUrl(String fastTrackUrl) {
		this.fasttrackUrl = fastTrackUrl;
	}

	public String getLoungeUrl() {
		return loungeUrl;
	}

	public void setLoungeUrl(String loungeUrl) {
		this.loungeUrl = loungeUrl;
	}

	public String getDebugFlag() {
		return debugFlag;
	}

	public void setDebugFlag(String debugFlag) {
		this.debugFlag = debugFlag;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Android uses this Creator to rebuild Settings objects, and arrays of them, from a Parcel
	 * through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
		public Settings createFromParcel(Parcel in) {
			return new Settings(in);
		}

		public Settings[] newArray(int size) {
			return new Settings[size];
		}
	};
	
	/**
	 * The write order here is the wire format, and it differs from the field declaration order.
	 * wsPersonalization through debugFlag come after the three Serializable objects. Any new field
	 * must be written and read at the same position in both methods, or every later value is read
	 * into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(airlinelogosfolder);
		dest.writeString(airlinesxml);
		dest.writeString(googleanalytics);
		dest.writeString(getairlines);
		dest.writeString(getcities);
		dest.writeString(getflightondemand);
		dest.writeString(getflightsmobile);
		dest.writeString(pushnotifications);
		dest.writeString(facebookPostUrl);
		dest.writeString(facebookAppNamespace);
		// writeSerializable accepts null, so an unset share object or NotificationSettings
		// round-trips as null.
		dest.writeSerializable(flightFacebookShareObject);
		dest.writeSerializable(shopFacebookShareObject);
		dest.writeSerializable(notificationSettings);
		dest.writeString(wsPersonalization);
		dest.writeString(bannersSessions);
		dest.writeString(bannersSeconds);
		dest.writeString(checkInList);
		dest.writeString(fasttrackUrl);
		dest.writeString(loungeUrl);
		dest.writeString(baseUrl);
		dest.writeString(debugFlag);
	}

	/**
	 * Reads the values in the same order as writeToParcel. The casts depend on those three slots
	 * holding a FacebookShareObject, a FacebookShareObject and a NotificationSettings, in that
	 * order.
	 */
	private Settings(Parcel in) {
		airlinelogosfolder = in.readString();
		airlinesxml = in.readString();
		googleanalytics = in.readString();
		getairlines = in.readString();
		getcities = in.readString();
		getflightondemand = in.readString();
		getflightsmobile = in.readString();
		pushnotifications = in.readString();
		facebookPostUrl = in.readString();
		facebookAppNamespace = in.readString();
		flightFacebookShareObject = (FacebookShareObject) in.readSerializable();
		shopFacebookShareObject = (FacebookShareObject) in.readSerializable();
		notificationSettings = (NotificationSettings) in.readSerializable();
		wsPersonalization = in.readString();
		bannersSessions = in.readString();
		bannersSeconds = in.readString();
		checkInList = in.readString();
		fasttrackUrl = in.readString();
		loungeUrl = in.readString();
		baseUrl = in.readString();
		debugFlag = in.readString();
	}

	public Settings () {

	}

	/**
	 * Returns 0 because nothing written to the Parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
