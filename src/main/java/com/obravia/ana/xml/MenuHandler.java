/*
 * Turns XML "item" elements into Menu objects, reading their attributes at the start tag and the
 * text of nested "text" elements at their closing tags. Each item is added to the list when it
 * closes.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.Menu;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MenuHandler extends DefaultHandler {
	
	private Menu currentMenu;
	private ArrayList<Menu> listMenu;
	private StringBuilder builder;
	public ArrayList<Menu> getList(){
		return listMenu;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		listMenu=new ArrayList<Menu>();
		builder=new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("item"))
		{
			currentMenu=new Menu();
			// Attributes.getValue returns null for a missing attribute, so absent ones become null
			// fields.
			currentMenu.setName(attributes.getValue("name"));
			currentMenu.setIcon(attributes.getValue("icon"));
			currentMenu.setType(attributes.getValue("type"));
			currentMenu.setFile(attributes.getValue("file"));
			currentMenu.setDate(attributes.getValue("date"));
			currentMenu.setImage(attributes.getValue("image"));
			currentMenu.setText(attributes.getValue("text"));			
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)throws SAXException {
		super.endElement(uri, localName, name);
		if(currentMenu != null){
			if(localName.equalsIgnoreCase("text")){
				// Several "text" children are all passed to addTexts, in document order.
				currentMenu.addTexts(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("item")){
				listMenu.add(currentMenu);
			}
			// Clearing happens at every closing tag once the first item has started.
			builder.setLength(0);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		if(currentMenu != null)
			builder.append(ch, start, length);
	}

}
