/*
 * Collects a list of Terminal objects from XML with SAX, taking every value from attributes and
 * none from element text. A terminal opening tag starts a Terminal named by its name attribute.
 * Each banner and category tag then adds a Banner or Menu built from that tag's attributes. The
 * terminal is appended to the list when its closing tag arrives.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.Banner;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.Terminal;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


public class TerminalHandler extends DefaultHandler {

	/**
	 * Created fresh in startDocument; getList returns null before any parse.
	 */
	private ArrayList<Terminal> listTerminal;
    private Terminal currentTerminal;
	private StringBuilder builder;

	public ArrayList<Terminal> getList(){
		return listTerminal;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		listTerminal = new ArrayList<Terminal>();
		builder = new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

        if (localName.equalsIgnoreCase("terminal")) {
			currentTerminal = new Terminal();
			currentTerminal.setName(attributes.getValue("name"));
		} else if (localName.equalsIgnoreCase("banner")) {
			Banner banner = new Banner();
			banner.setImage(attributes.getValue("image"));
			String type = attributes.getValue("type");
			// Only the exact, case-sensitive value webview selects WEBVIEW; any other value, or a
			// missing type attribute, gives BROWSER.
			if (type != null && type.equals("webview")) {
				banner.setBannerType(Banner.BannerType.WEBVIEW);
			} else {
				banner.setBannerType(Banner.BannerType.BROWSER);
			}
			banner.setImage(attributes.getValue("image"));
			banner.setUrl(attributes.getValue("url"));
			// Banners and categories attach to the most recently opened terminal, so they must
			// appear after a terminal tag.
			currentTerminal.addBanner(banner);
		} else if(localName.equalsIgnoreCase("category")) {
			Menu menu = new Menu();
			menu.setName(attributes.getValue("name"));
			menu.setIcon(attributes.getValue("icon"));
			menu.setType(attributes.getValue("type"));
			menu.setFile(attributes.getValue("file"));
			menu.setImage(attributes.getValue("image"));
			menu.setBuyButtonUrl(attributes.getValue("buynowurl"));
			currentTerminal.addMenu(menu);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if(listTerminal != null) {
			if (localName.equalsIgnoreCase("terminal")) {
				// A terminal joins the list only at its closing tag, after all its banners and
				// categories have been added.
				listTerminal.add(currentTerminal);
			}
			builder.setLength(0);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		if(listTerminal != null){
			builder.append(ch, start, length);
		}
	}
}
