package com.obravia.ana.helper;

/**
 * Answer of WeatherController.getWeatherInformationFor, called on the download thread:
 * the weather, or null when there is none.
 */
public interface WeatherContollerResponse {

	void didRespondWith(WeatherObject weatherObject);
}
