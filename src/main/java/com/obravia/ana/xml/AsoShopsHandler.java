/*
 * Finds the store element whose trimmed store_id text equals storeId exactly and keeps it with its
 * aso_link and products_html text. Each store start tag replaces the working AsoShop, and the
 * store end tag publishes it when the id matches. Setting asoShop to null then stops all further
 * collection, so the first matching store wins; getAsoShop returns null if none matched.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AsoShop;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AsoShopsHandler extends DefaultHandler {

	private String storeId;
	private AsoShop final_asoShop;
	private AsoShop asoShop;
	private StringBuilder builder;

	public AsoShopsHandler(final String storeId) {
		this.storeId = storeId;
	}

	public AsoShop getAsoShop() {
		return final_asoShop;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		// Created here so the null checks in the other callbacks pass before the first store tag
		// is seen.
		asoShop = new AsoShop();
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("store") && asoShop != null) {
			asoShop = new AsoShop();
		}

	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		super.endElement(uri, localName, qName);

		if (asoShop != null) {
			if (localName.equalsIgnoreCase("store_id")) {
				asoShop.setId(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("aso_link")) {
				asoShop.setAso_link(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("products_html")) {
				asoShop.setProducts_html(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("store") && asoShop.getId() != null && asoShop.getId().equals(storeId)) {
				final_asoShop = asoShop;
				asoShop = null;
			}
			builder.setLength(0);
		}

	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {

		super.characters(ch, start, length);

		if (asoShop != null) {
			builder.append(ch, start, length);
		}
	}
}
