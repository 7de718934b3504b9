/*
 * Collects a CheckInCompany for each item element, filled from the trimmed text of its onAndroid,
 * iatacode, url, icao and logo children and appended to the list when the item closes.
 * startDocument creates the list and buffer; nothing is buffered or assigned until the first item
 * start tag sets currentCompany.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.CheckInCompany;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckInHandler extends DefaultHandler {

	private ArrayList<CheckInCompany> listCheckInCompanies;
	private CheckInCompany currentCompany;
	private StringBuilder builder;
	private boolean hasMoreFlights=true;

	public ArrayList<CheckInCompany> getListCompanies() {
		return listCheckInCompanies;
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
			if (localName.equalsIgnoreCase("onAndroid")) {
				// Every field, onAndroid included, is passed on as a trimmed string and not
				// converted here.
				currentCompany.setOnAndroid(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("iatacode")) {
				currentCompany.setIataCode(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("url")) {
				currentCompany.setUrl(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("icao")) {
				currentCompany.setIcao(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("logo")) {
				currentCompany.setLogo(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("item")) {
				// Items are added in document order; two items with the same values both appear in
				// the list.
				listCheckInCompanies.add(currentCompany);
			}
			// Clearing after each end tag leaves each child field with only the text since the
			// previous end tag.
			builder.setLength(0);
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		listCheckInCompanies = new ArrayList<CheckInCompany>();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("item")) {
			currentCompany = new CheckInCompany();
		}
	}
	
	public boolean HasMoreFlights(){
		return hasMoreFlights;
	}

}
