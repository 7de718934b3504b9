/*
 * Collects every AirlineDefinition element into a list of AirlineCompany objects, taking the id
 * and name from the trimmed text of its AirlineId and name children. startDocument must run first,
 * since it creates the list and the buffer; each new definition starts a new object, which is
 * appended when its end tag closes.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AirlineCompany;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AirlineDefinitionHandler extends DefaultHandler {

	private ArrayList<AirlineCompany> airlineList;
	private StringBuilder builder;
	private AirlineCompany currentAirline;

	public ArrayList<AirlineCompany> getList() {
		return airlineList;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		airlineList = new ArrayList<AirlineCompany>();
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("AirlineDefinition")) {
			currentAirline = new AirlineCompany();
		}

	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		super.endElement(uri, localName, qName);

		if (currentAirline != null) {
			if (localName.equalsIgnoreCase("AirlineId")) {
				currentAirline.setId(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("name")) {
				currentAirline.setName(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("AirlineDefinition")) {
				airlineList.add(currentAirline);
			}
			// Clearing at every end tag once a definition has begun leaves each field with only
			// the text since the previous end tag; trim strips the indentation between tags.
			builder.setLength(0);
		}

	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		super.characters(ch, start, length);

		if (airlineList != null) {
			builder.append(ch, start, length);
		}

	}

}
