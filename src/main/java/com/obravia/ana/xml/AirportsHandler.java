/*
 * Builds a list of top-level Airport objects from airport elements, reading every field from
 * attributes at the start tag. An airport with a parent attribute is attached as a sub-airport to
 * the listed airports whose identifier equals that value instead of being listed itself.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.Airport;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AirportsHandler extends DefaultHandler {

	private ArrayList<Airport> listAirports;
	private Airport currentAirport;
	private StringBuilder builder;

	public ArrayList<Airport> getList() {
		return listAirports;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		listAirports = new ArrayList<Airport>();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("airport")) {
			currentAirport = new Airport();
			currentAirport.setName(attributes.getValue("name"));
			currentAirport.setIdentifier(attributes.getValue("identifier"));
			currentAirport.setColorRGB(attributes.getValue("color"));
			currentAirport.setCityCode(attributes.getValue("city_code"));
			currentAirport.setHighlightedHotels(attributes.getValue("highlighted_hotels"));
			currentAirport.setCityWeather(attributes.getValue("city_wheather"));
			currentAirport.setCoordinates(attributes.getValue("coordinates"));
			
			// Only airports already in the top-level list are searched, so a parent must appear
			// earlier in the document and have no parent itself; a child whose parent is not found
			// is kept nowhere.
			if (attributes.getValue("parent")!=null){
				
				for(Airport airport_r : listAirports){
					
					// The comparison is exact and case-sensitive, unlike the element name match;
					// every listed airport with that identifier receives the child.
					if (airport_r.getIdentifier().equals(attributes.getValue("parent"))){
						airport_r.addSubAirport(currentAirport);
					}
					
				}
				
			} else {
				listAirports.add(currentAirport);
			}
			
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		super.endElement(uri, localName, qName);
		builder.setLength(0);
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		super.characters(ch, start, length);

		if (currentAirport != null) {
			builder.append(ch, start, length);
		}
	}

}
