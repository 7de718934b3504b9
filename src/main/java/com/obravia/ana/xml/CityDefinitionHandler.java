/*
 * Collects the trimmed text of each Name element, matched ignoring case, into a list of strings in
 * document order, keeping duplicates.
 */
package com.obravia.ana.xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityDefinitionHandler extends DefaultHandler {

	private ArrayList<String> cityList;
	private StringBuilder builder;

	public ArrayList<String> getList() {
		return cityList;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		cityList = new ArrayList<String>();
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("Name")) {
			cityList.add(builder.toString().trim());
		}
		// Cleared after every end tag, so each name holds only the text since the previous end
		// tag, with indentation trimmed.
		builder.setLength(0);
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		super.characters(ch, start, length);

		if (cityList != null) {
			builder.append(ch, start, length);
		}
	}

}
