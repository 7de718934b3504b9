/*
 * Reads the settings of one airport, the element whose name matches identifier ignoring case, into
 * a single AirportSettings. startDocument creates that object up front, so getSettings returns a
 * non-null result after parsing even when no block matches, with its fields left unset.
 * startElement raises insideAirport on the block, endElement maps the trimmed text of each known
 * child into a setter, and closing the block lowers the flag again.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AirportSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AirportSettingsHandler extends DefaultHandler {

	private String identifier;
	private AirportSettings settings;
	private StringBuilder builder;
	/**
	 * True only between the start and end tags of the identifier element; child elements outside
	 * it are not read.
	 */
	private boolean insideAirport = false;

	public AirportSettingsHandler(final String identifier) {
		this.identifier = identifier;
	}

	public AirportSettings getSettings() {
		return settings;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		settings = new AirportSettings();
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// If the identifier element appears more than once, later blocks overwrite the fields set
		// by earlier ones.
		if (localName.equalsIgnoreCase(identifier)) {
			insideAirport = true;
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		super.endElement(uri, localName, qName);
		if (insideAirport) {
			// The block's own end tag only resets state and returns, so it never reaches the child
			// branches below.
			if (localName.equalsIgnoreCase(identifier)) {
				insideAirport = false;
				builder.setLength(0);
				return;
			}
			if (localName.equalsIgnoreCase("menu_servicesshopping")) {
				settings.setMenuServicesshopping(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("menu_book")) {
				// For <menu_book> x </menu_book> inside the block, the buffer holds " x " here and
				// the setter receives "x".
				settings.setMenuBook(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("menu_access")) {
				settings.setMenuAccess(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("menu_detail")) {
				settings.setMenuDetail(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("airport_map")) {
				settings.setAirportMap(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("airport_gmap")) {
				settings.setAirportGmap(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("list_shops")) {
				settings.setListShops(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("list_service")) {
				settings.setListService(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("list_offers")) {
				settings.setListOffers(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("list_food")) {
				settings.setListFood(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("detail_shops")) {
				settings.setDetailShops(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("detail_food")) {
				settings.setDetailFood(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("detail_service")) {
				settings.setDetailService(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("terms_conditions")) {
				settings.setTermsConditions(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("privacy_policies")) {
				settings.setPrivacyPolicies(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("list_promotions")) {
				settings.setPromotions(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("servicecategories")) {
				settings.setServiceCategories(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("background_image")) {
				settings.setBackgroundImage(builder.toString().trim());
			}
			builder.setLength(0);
		} else {
			// Cleared outside the block as well, so text from elements that ended before the block
			// does not reach its first field.
			builder.setLength(0);
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		super.characters(ch, start, length);

		// settings is set in startDocument, so this check passes once parsing starts and all text
		// is buffered.
		if (settings != null) {
			builder.append(ch, start, length);
		}
	}

}
