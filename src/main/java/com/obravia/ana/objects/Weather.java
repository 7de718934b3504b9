/*
 * Carries one weather report as string fields and fetches a report off the main thread. getWeather
 * cuts the location down to a city name and starts a WeatherTask. The task fills the CITY and CC
 * placeholders of the source URL template, hands the URI to Parser with a WeatherHandler, and
 * returns the handler's Weather. On success onPostExecute sends that Weather to the caller's
 * Handler as a Message with what 0; on any failure no message is sent. setIcon turns a numeric
 * condition code into an icon name.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.WeatherHandler;

import java.io.Serializable;
import java.net.URI;
import java.net.URLEncoder;

public class Weather implements Serializable {

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null for a value
	 * that was never set.
	 */
	private String location = "";
	private String condition = "";
	private String actualTemperature = "";
	private String lowTemperature = "";
	private String highTemperature = "";
	private String wind = "";
	private String humidity = "";
	private String icon = "";

	/**
	 * Returns at once; the result arrives later through handler, and only when fetching and
	 * parsing succeed. context and weathersource are passed on to the task unchanged.
	 */
	public static void getWeather(String location, String country,
			final Handler handler, final Context context, String weathersource,
			boolean filed) {
		// get city from location string
		String city = null;
		// The city is the text before the first comma, untrimmed: "Lisbon, PT" gives "Lisbon",
		// "Lisbon" stays as it is, and ",PT" gives an empty city.
		if (location.contains(",")) {
			city = location.substring(0, location.indexOf(","));
		} else {
			city = location;
		}

		// THREAD_POOL_EXECUTOR lets several weather tasks run in parallel instead of queuing
		// behind other AsyncTasks on the default serial executor.
		new WeatherTask(city, country, handler, context, weathersource)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getActualTemperature() {
		return actualTemperature;
	}

	public void setActualTemperature(String actualTemperature) {
		this.actualTemperature = actualTemperature;
	}

	public String getLowTemperature() {
		return lowTemperature;
	}

	public void setLowTemperature(String lowTemperature) {
		this.lowTemperature = lowTemperature;
	}

	public String getHighTemperature() {
		return highTemperature;
	}

	public void setHighTemperature(String highTemperature) {
		this.highTemperature = highTemperature;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Codes 0 to 47 and 3200 have names; any other code leaves icon unchanged, which is "" on a
	 * fresh object. Some codes share a name: 11 and 12 give showers, 38 and 39 give
	 * scattered_thunderstorms, and 41 and 43 give heavy_snow.
	 */
	public void setIcon(int iconId) {
		switch (iconId) {
		case 0:
			this.icon = "tornado";
			break;
		case 1:
			this.icon = "tropical_storm";
			break;
		case 2:
			this.icon = "hurricane";
			break;
		case 3:
			this.icon = "severe_thunderstorms";
			break;
		case 4:
			this.icon = "thunderstorms";
			break;
		case 5:
			this.icon = "mixed_rain_and_snow";
			break;
		case 6:
			this.icon = "mixed_rain_and_sleet";
			break;
		case 7:
			this.icon = "mixed_snow_and_sleet";
			break;
		case 8:
			this.icon = "freezing_drizzle";
			break;
		case 9:
			this.icon = "drizzle";
			break;
		case 10:
			this.icon = "freezing_rain";
			break;
		case 11:
		case 12:
			this.icon = "showers";
			break;
		case 13:
			this.icon = "snow_flurries";
			break;
		case 14:
			this.icon = "light_snow_showers";
			break;
		case 15:
			this.icon = "blowing_snow";
			break;
		case 16:
			this.icon = "snow";
			break;
		case 17:
			this.icon = "hail";
			break;
		case 18:
			this.icon = "sleet";
			break;
		case 19:
			this.icon = "dust";
			break;
		case 20:
			this.icon = "foggy";
			break;
		case 21:
			this.icon = "haze";
			break;
		case 22:
			this.icon = "smoky";
			break;
		case 23:
			this.icon = "blustery";
			break;
		case 24:
			this.icon = "windy";
			break;
		case 25:
			this.icon = "cold";
			break;
		case 26:
			this.icon = "cloudy";
			break;
		case 27:
			this.icon = "mostly_cloudy_night";
			break;
		case 28:
			this.icon = "mostly_cloudy_day";
			break;
		case 29:
			this.icon = "partly_cloudy_night";
			break;
		case 30:
			this.icon = "partly_cloudy_day";
			break;
		case 31:
			this.icon = "clear_night";
			break;
		case 32:
			this.icon = "sunny";
			break;
		case 33:
			this.icon = "fair_night";
			break;
		case 34:
			this.icon = "fair_day";
			break;
		case 35:
			this.icon = "mixed_rain_and_hail";
			break;
		case 36:
			this.icon = "hot";
			break;
		case 37:
			this.icon = "isolated_thunderstorms";
			break;
		case 38:
		case 39:
			this.icon = "scattered_thunderstorms";
			break;
		case 40:
			this.icon = "scattered_showers";
			break;
		case 41:
			this.icon = "heavy_snow";
			break;
		case 42:
			this.icon = "scattered_snow_showers";
			break;
		case 43:
			this.icon = "heavy_snow";
			break;
		case 44:
			this.icon = "partly_cloudy";
			break;
		case 45:
			this.icon = "thundershowers";
			break;
		case 46:
			this.icon = "snow_showers";
			break;
		case 47:
			this.icon = "isolated_thundershowers";
			break;
		case 3200:
			this.icon = "not_available";
			break;		
		}
	}

	/**
	 * Does the network and parsing work in doInBackground on a background thread and delivers the
	 * result in onPostExecute on the main thread. It takes its inputs from the constructor and
	 * ignores the execute arguments.
	 */
	protected static class WeatherTask extends AsyncTask<String, String, Weather> {
		private String cityName;
		private String countryCode;
		private Handler handler;
		private Context context;
		private String source;

		public WeatherTask(String cityName, String countryCode,
				Handler handler, Context context, String source) {
			this.cityName = cityName;
			this.countryCode = countryCode;
			this.handler = handler;
			this.context = context;
			this.source = source;
		}

		@Override
		protected Weather doInBackground(String... arg0) {
			try {
				String weather_local_keyword = "weather_";
			
				weather_local_keyword += ((source.lastIndexOf('/') >= 0) ? source.substring(source.lastIndexOf('/') + 1)
						: source) + URLEncoder.encode(cityName);
			
				weather_local_keyword = weather_local_keyword.replace("?", "");

				// CITY is replaced before CC, each by its URL-encoded value. A malformed result
				// makes the URI constructor throw, and the catch below turns that into a null
				// result.
				Parser parser = new Parser(new URI(source.replace("CITY",
						URLEncoder.encode(cityName)).replace("CC",
						URLEncoder.encode(countryCode))), weather_local_keyword, context,
						false);

				WeatherHandler xmlHandler = new WeatherHandler();

				// A parse return of 0 counts as success; any other value, like any exception,
				// yields null.
				if (parser.parse(xmlHandler, 2) == 0) {
					Weather weatherData = xmlHandler.getWeather();

					return weatherData;
				} else {
					return null;
				}
			} catch (Exception ex) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Weather result) {
			super.onPostExecute(result);
			// A null result sends nothing, so the caller gets no signal that separates a failure
			// from a request still running. Message.obtain takes a Message from the shared pool
			// instead of allocating one.
			if (result != null) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	}
}
