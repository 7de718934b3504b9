/*
 * Turns each state element into an AirportState built from its name, identifier and image
 * attributes and appends it to the list at the start tag, in document order. startDocument creates
 * the list and must run before any state element.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AirportState;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AirportStatesHandler extends DefaultHandler {

	private ArrayList<AirportState> listStates;
	private StringBuilder builder;
	private AirportState currentAirportState;

	public ArrayList<AirportState> getList() {
		return listStates;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("state")) {
			currentAirportState = new AirportState();
			// A missing attribute yields null from getValue, and that null is stored unchanged.
			currentAirportState.setName(attributes.getValue("name"));
			currentAirportState.setIdentifier(attributes.getValue("identifier"));
			currentAirportState.setImage(attributes.getValue("image"));
			listStates.add(currentAirportState);
		}
	}

	@Override
	public void startDocument() throws SAXException {

		super.startDocument();
		listStates = new ArrayList<AirportState>();
		builder = new StringBuilder();
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		super.endElement(uri, localName, qName);

		builder.setLength(0);
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		super.characters(ch, start, length);

		if (currentAirportState != null) {
			builder.append(ch, start, length);
		}
	}

}
