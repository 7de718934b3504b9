/*
 * Reads one Weather from a weather XML feed with SAX, taking values from the attributes of the
 * location, condition and forecast elements. The working object is published through getWeather
 * when the first forecast element closes. It is then set to null, so every later element is
 * ignored.
 */
package com.obravia.ana.xml;

import android.util.Log;

import com.obravia.ana.objects.Weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherHandler extends DefaultHandler {

	private Weather weather;
	private Weather finalWeather;
    private StringBuilder builder;
	
	public Weather getWeather() {
		// Null until a forecast element has closed.
		return finalWeather;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		weather = new Weather();
		builder = new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if(weather != null){
            if (localName.equalsIgnoreCase("location")) {
                // String concatenation turns a missing attribute into the text null; for example,
                // city X with no country gives "X, null".
                weather.setLocation(attributes.getValue("city") + ", " + attributes.getValue("country"));
            } else if (localName.equalsIgnoreCase("condition")) {
                int code;
                try {
                    // parseInt throws NumberFormatException for a missing or non-numeric code, and
                    // then 3200 is used instead.
                    code = Integer.parseInt(attributes.getValue("code"));
                } catch (NumberFormatException e){
                    Log.d("Weather code", e.getMessage());
                    code = 3200;
                }
                weather.setIcon(code);
                weather.setActualTemperature(attributes.getValue("temp"));
                weather.setCondition(attributes.getValue("text"));
            } else if (localName.equalsIgnoreCase("forecast")) {
                // Only the first forecast is read, because weather is set to null when it closes.
                weather.setLowTemperature(attributes.getValue("low"));
                weather.setHighTemperature(attributes.getValue("high"));
            }
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(weather != null){
            if (localName.equalsIgnoreCase("forecast")) {
                finalWeather = weather;
                weather = null;
            }

            builder.setLength(0);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		if(weather != null){
			builder.append(ch, start, length);
		}
	}
}
