/*
 * Fills a Shop supplied by the caller from a shop detail XML document, using SAX. Element text is
 * buffered in characters and copied into the matching Shop field when the element closes, after
 * which the buffer is emptied. The contact element is read twice: its number attribute when it
 * opens and its text when it closes. getShop returns the same instance the constructor received.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.Shop;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopHandler extends DefaultHandler {

    private Shop shop;
    private StringBuilder builder;
    private boolean before;
    private boolean settings;

    /**
     * With a null shop, endElement and characters do nothing.
     */
    public ShopHandler(Shop s) {
        shop = s;
    }

    public Shop getShop() {
        return shop;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if(localName.equalsIgnoreCase("contact")){
            // The number attribute is read here because attributes are only available at the
            // opening tag; getValue gives null when it is absent.
            shop.setContact(attributes.getValue("number"));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (shop != null) {
            if (localName.equalsIgnoreCase("image")) {
                shop.setImage(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("title")) {
                shop.setTitle(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("text")) {
                shop.setText(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("code")) {
                shop.setCode(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("color")) {
                shop.setColor(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("map")) {
                shop.setMap(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("maptext")) {
                shop.setMaptext(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("schedule")) {
                shop.setSchedule(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("contact")) {
                // The text of contact goes to a different field from its number attribute.
                shop.setContactText(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("asoid")) {
                shop.setAsoId(builder.toString().trim());
            }

            // Emptied after each closing tag, so each field gets only the text since the previous
            // closing tag, trimmed.
            builder.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        if (shop != null) {
            builder.append(ch, start, length);
        }
    }
}
