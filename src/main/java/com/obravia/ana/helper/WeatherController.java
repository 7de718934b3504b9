/*
 * Fetches the current weather for a city by name from the OpenWeatherMap current-weather endpoint,
 * one request per call on a new thread. getWeatherInformationFor builds the URL, download reads
 * the whole HTTP body, and parse picks out the temperatures, the weather group and the icon. Any
 * failure is logged and turned into a null result. The callback always runs exactly once, on that
 * background thread and not the main thread.
 */
package com.obravia.ana.helper;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Current weather of a city from OpenWeatherMap. One instance, reached as
 * WeatherController.Companion.getInstance() (the shape of a Kotlin companion object).
 */
public class WeatherController {

	/**
	 * The placeholders are filled in order with the URL-encoded city, the unit system, and APP_ID.
	 */
	private static final String WEATHER_URL = "https://api.openweathermap.org/data/2.5/weather?q=%s&units=%s&appid=%s";
	private static final String APP_ID = "ana-android";

	public static final Companion Companion = new Companion();

	/**
	 * Shared by every call to Companion.getInstance and created on first use.
	 */
	private static WeatherController instance;

	public static final class Companion {

		private Companion() {
		}

		/**
		 * Synchronized on the Companion object, so only one controller is ever created.
		 */
		public synchronized WeatherController getInstance() {
			if (instance == null) {
				instance = new WeatherController();
			}
			return instance;
		}
	}

	private WeatherController() {
	}

	/**
	 * Downloads the weather of the city on a new thread and hands it (null on failure) to the response there.
	 *
	 * @param imperial temperatures in Fahrenheit instead of Celsius
	 */
	public void getWeatherInformationFor(final String city, final WeatherContollerResponse response, final boolean imperial) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherObject weatherObject = null;
				try {
					// URL-encoding lets city names with spaces or accents go into the query;
					// "imperial" returns Fahrenheit and "metric" returns Celsius.
					String url = String.format(WEATHER_URL, URLEncoder.encode(city, "UTF-8"),
							imperial ? "imperial" : "metric", APP_ID);
					weatherObject = parse(download(url));
				} catch (Exception e) {
					Log.d("WeatherController", "weather of " + city + ": " + e);
				}
				// Outside the try block, so the callback runs with null after any failure,
				// including URL building, network and parsing errors.
				response.didRespondWith(weatherObject);
			}
		}).start();
	}

	private String download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading are each limited to 15 seconds; a timeout throws and ends up as a
		// null result.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			// An HTTP error status makes getInputStream throw, so error bodies are never parsed.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Temperatures are read from "main" and the text and icon from the first "weather" entry. A
	 * missing key or an empty array throws, and the caller then returns null.
	 */
	private WeatherObject parse(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONObject main = root.getJSONObject("main");
		JSONObject weather = root.getJSONArray("weather").getJSONObject(0);
		return new WeatherObject(weather.getString("main"), main.getDouble("temp"),
				main.getDouble("temp_max"), main.getDouble("temp_min"), weather.getString("icon"));
	}
}
