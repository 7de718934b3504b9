/*
 * Scans airline elements and keeps the one whose icao text matches airlineCompanyName, ignoring
 * case. Each airline start tag creates a new AirlineCompany, its name, icao, contact and site
 * children fill it from trimmed text, and the airline end tag decides whether it becomes
 * finalCompany. If several match, the last one wins; if none does, getCompany returns null.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AirlineCompany;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AirlineHandler extends DefaultHandler {

	private String airlineCompanyName;
	private String airportName;
	private AirlineCompany currentCompany;
	private StringBuilder builder;
	private AirlineCompany finalCompany;

	public AirlineHandler(final String airlineCompanyName, final String airportName) {
		this.airlineCompanyName = airlineCompanyName;
		this.airportName = airportName;
	}

	public AirlineCompany getCompany() {
		return finalCompany;
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		super.characters(ch, start, length);

		if (currentCompany != null) {
			builder.append(ch, start, length);
		}

	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		super.endElement(uri, localName, qName);

		if (currentCompany != null) {
			if (localName.equalsIgnoreCase("name")) {
				currentCompany.setName(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("icao")) {
				currentCompany.setIcao(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("contact")) {
				currentCompany.setTelephone(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("site")) {
				currentCompany.setWebsite(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("airline") && currentCompany.getIcao().equalsIgnoreCase(airlineCompanyName)) {
				finalCompany = currentCompany;
			}
			// Cleared after every end tag once an airline has started, so each field holds only
			// its own text.
			builder.setLength(0);
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("airline")) {
			currentCompany = new AirlineCompany();
		}
	}
}
