/*
 * Builds one ShopCategory from a shop list XML document with SAX. Each shop element creates a Shop
 * whose logo, title and file come from its child elements. When the shop closes, it goes into the
 * category's before or after list, depending on whether a before or an after tag opened last. A
 * settings section is handled on its own path, and its title becomes the category title.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.Shop;
import com.obravia.ana.objects.ShopCategory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopsHandler extends DefaultHandler {

    private ShopCategory shopCategory;
    private Shop currentShop;
    private StringBuilder builder;
    /**
     * Starts false, so shops seen before any before or after tag go to the after list.
     */
    private boolean before;
    /**
     * True between the opening and closing settings tags; while it is set, closing tags feed the
     * category instead of the current shop.
     */
    private boolean settings;

    public ShopCategory getShopCategory() {
        return shopCategory;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.builder = new StringBuilder();
        shopCategory = new ShopCategory();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A new Shop is made for each shop tag. Until the first one, currentShop is null, so text
        // outside settings is neither buffered nor read.
        if (localName.equalsIgnoreCase("shop")) {
            currentShop = new Shop();
            currentShop.setType("shop");
        } else if (localName.equalsIgnoreCase("before")) {
            before = true;
        } else if (localName.equalsIgnoreCase("after")) {
            before = false;
        } else if (localName.equalsIgnoreCase("settings")) {
            settings = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // The !settings test sends a title inside settings to the category even after a shop has
        // been seen.
        if (currentShop != null && !settings) {
            if (localName.equalsIgnoreCase("logo")) {
                currentShop.setLogo(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("title")) {
                currentShop.setTitle(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("file")) {
                currentShop.setFile(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("shop")) {
                if (before) {
                    shopCategory.addBeforeShop(currentShop);
                } else {
                    shopCategory.addAfterShop(currentShop);
                }
            }

            builder.setLength(0);
            /* TITOLO SHOPS */
        } else if (settings) {
            if (localName.equalsIgnoreCase("title")) {
                shopCategory.setTitle(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("settings")) {
                settings = false;
            }

            builder.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // Text is kept only after a shop has started, or while inside settings.
        if (currentShop != null || settings) {
            builder.append(ch, start, length);
        }
    }
}
