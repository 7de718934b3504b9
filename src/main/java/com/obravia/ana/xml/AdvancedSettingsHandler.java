/*
 * Builds one AdvancedSettings from the XML element whose name matches identifier, ignoring case,
 * reading only attributes of its known child elements. startElement on that element starts a fresh
 * object, the child branches fill it only while it exists, and endElement publishes it to
 * finalSettings and drops the working copy. getSettings is meant to be read after parsing: it
 * returns the last matching block, or null if none was seen.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AdvancedSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdvancedSettingsHandler extends DefaultHandler {

	private String identifier;
	private AdvancedSettings finalSettings;
	private AdvancedSettings settings;
	private StringBuilder builder;

	public AdvancedSettingsHandler(final String identifier) {
		this.identifier = identifier;
	}

	public AdvancedSettings getSettings() {
		return finalSettings;
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		super.characters(ch, start, length);
		if (settings != null) {
			builder.append(ch, start, length);
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Clearing settings here also turns off the child branches, so promotion, gate or similar
		// elements outside the block are ignored.
		if (localName.equalsIgnoreCase(identifier)) {
			finalSettings = settings;
			settings = null;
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

		if (localName.equalsIgnoreCase(identifier)) {
			settings = new AdvancedSettings();
		} else if (localName.equalsIgnoreCase("promotion") && settings != null) {
			// Attributes.getValue returns null for a missing attribute, and that null is passed to
			// the setter as is.
			settings.setPromotions(attributes.getValue("url"));
		} else if (localName.equalsIgnoreCase("alerts") && settings != null) {
			settings.setAlerts(attributes.getValue("url"));
		} else if (localName.equalsIgnoreCase("checkinlist") && settings != null) {
			settings.setCheckInList(attributes.getValue("url"));
		} else if (localName.equalsIgnoreCase("gate") && settings != null) {
			settings.setGateMinutes(attributes.getValue("minutes"));
		} else if (localName.equalsIgnoreCase("checkin") && settings != null) {
			// checkin, parking and sharefb each carry two attributes, a description and an active
			// flag, both passed on as strings.
			settings.setCheckInDescription(attributes.getValue("description"));
			settings.setCheckInActive(attributes.getValue("active"));
		} else if (localName.equalsIgnoreCase("parking") && settings != null) {
			settings.setParkingDescription(attributes.getValue("description"));
			settings.setParkingActive(attributes.getValue("active"));
		} else if (localName.equalsIgnoreCase("sharefb") && settings != null) {
			settings.setShareDescription(attributes.getValue("description"));
			settings.setShareActive(attributes.getValue("active"));
		}

	}
}
