package com.obravia.ana.helper;

/**
 * Current weather of a city, as OpenWeatherMap gives it (temperatures in the units asked for).
 */
public class WeatherObject {

	private final String mainText;
	private final double temp;
	private final double tempHigh;
	private final double tempLow;
	private final String iconString;

	/**
	 * @param mainText   the weather group (weather[0].main), e.g. "Clouds"
	 * @param iconString OpenWeatherMap icon code, e.g. "04d"
	 */
	public WeatherObject(String mainText, double temp, double tempHigh, double tempLow, String iconString) {
		this.mainText = mainText;
		this.temp = temp;
		this.tempHigh = tempHigh;
		this.tempLow = tempLow;
		this.iconString = iconString;
	}

	public String getMainText() {
		return mainText;
	}

	public double getTemp() {
		return temp;
	}

	public double getTempHigh() {
		return tempHigh;
	}

	public double getTempLow() {
		return tempLow;
	}

	public String getIconString() {
		return iconString;
	}

	@Override
	public String toString() {
		return mainText + " " + temp + " (" + tempLow + " - " + tempHigh + ") " + iconString;
	}
}
