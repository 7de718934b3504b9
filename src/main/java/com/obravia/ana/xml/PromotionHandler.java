/*
 * Collects Promotion objects from XML "item" elements, filling each from its title, image, type
 * and url attributes and adding it to the list when its closing tag is reached. startDocument()
 * must run first because it creates the list and the buffer.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.Promotion;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PromotionHandler extends DefaultHandler {
	
	private ArrayList<Promotion> listPromotion;
	private Promotion currentPromotion;
	private StringBuilder builder;
	public ArrayList<Promotion> getList(){
		return listPromotion;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		// Text is buffered once the document has started, although no element's text is stored.
		if(listPromotion != null)
			builder.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)throws SAXException {
		super.endElement(uri, localName, name);
		if(listPromotion != null){
			if(localName.equalsIgnoreCase("item")){
				// Adds the Promotion built at the matching start tag; items are kept in document
				// order.
				listPromotion.add(currentPromotion);
			}
			builder.setLength(0);
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		listPromotion=new ArrayList<Promotion>();
		builder=new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("item"))
		{
			// Attributes missing from the tag become null fields.
			currentPromotion=new Promotion();
			
			currentPromotion.setTitle(attributes.getValue("title"));
			currentPromotion.setImage(attributes.getValue("image"));
			currentPromotion.setType(attributes.getValue("type"));
			currentPromotion.setUrl(attributes.getValue("url"));
		}
	}

}
