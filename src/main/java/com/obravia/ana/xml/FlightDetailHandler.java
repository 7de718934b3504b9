/*
 * Builds one Flight from a SAX stream of flight-detail XML; the Parser in this package drives its
 * callbacks. characters() collects text into a shared buffer and endElement() copies the trimmed
 * buffer into the Flight field named by the closing tag, then clears the buffer. startDocument()
 * must run first because it creates both the buffer and the Flight. An "error" element discards
 * the Flight, so getFlight() returns null for error responses.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AirlineCompany;
import com.obravia.ana.objects.Flight;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FlightDetailHandler extends DefaultHandler {
	
	/**
	 * Null after an "error" element; while null, text is neither collected nor stored.
	 */
	private Flight flight;
	private StringBuilder builder;
	/**
	 * Read only after parsing ends; null if the document contained an "error" element.
	 */
	public Flight getFlight() {
		return flight;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Created before any FlightDetails tag, so fields appearing outside FlightDetails are
		// still captured.
		flight = new Flight();
		builder=new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);
		// A later FlightDetails replaces the Flight, dropping fields set so far; after an "error",
		// a later FlightDetails revives collection.
		if(localName.equalsIgnoreCase("FlightDetails"))
		{
			flight=new Flight();
		}else if(localName.equalsIgnoreCase("error")){
			flight=null;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)throws SAXException {
		super.endElement(uri, localName, name);
		if(flight != null)
		{
			if(localName.equalsIgnoreCase("FlightId"))
			{
				flight.setId(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ANAAirport")) 
			{
				flight.setAirport(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("MovType"))
			{
				// "A" sets arrival and "D" sets departure; any other code leaves the type
				// unchanged.
				if(builder.toString().trim().equals("A"))
				{
					flight.setType(Flight.TYPE_ARRIVAL);
				}else if(builder.toString().trim().equals("D"))
				{
					flight.setType(Flight.TYPE_DEPARTURE);
				}
			}else if(localName.equalsIgnoreCase("FlightNr"))
			{
				flight.setCode(builder.toString().trim());
				// Needs at least two characters: " TP1234 " gives code "TP1234" and IATA "TP",
				// while "X" makes substring throw and ends the parse.
				flight.setAirlineIATA(builder.toString().trim().substring(0, 2));
			}else if(localName.equalsIgnoreCase("AirlineName"))
			{
				// A new AirlineCompany that holds only the name replaces any earlier one.
				AirlineCompany airCompany=new AirlineCompany();
				airCompany.setName(builder.toString().trim());			
				flight.setAirlineCompany(airCompany);
			}else if(localName.equalsIgnoreCase("OriginDest")) 
			{
				flight.setOriginDestination(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("Remarks")) 
			{
				flight.setRemarks(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("RemarkColorCode")) 
			{
				flight.setRemarkColorCode(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ActualDatetimeLocal"))
			{
				flight.setActualDatetimeLocal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("EstimatedDatetimeLocal"))
			{
				flight.setEstimatedDatetimeLocal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ScheduleDatetimeLocal"))
			{
				flight.setScheduleDatetimeLocal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("CodeShare"))
			{
				flight.setCodeShare(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("RemarksCode"))
			{
				flight.setRemarksCode(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("CheckIn"))
			{
				flight.setCheckin(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("Gate"))
			{
				flight.setGate(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ExitDoor"))
			{
				flight.setExitDoor(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("Via"))
			{
				flight.setVia(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("Terminal"))
			{
				flight.setTerminal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("Belt"))
			{
				flight.setBelt(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("AirlineICAO"))
			{
				flight.setAirlineICAO(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("CountryCode"))
			{
				flight.setCountryCode(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("logoteaser"))
			{
				flight.setLogoTeaser(builder.toString().trim());
			}
			
			
			// Clearing at every closing tag means a leaf's buffer holds only its own text plus
			// surrounding whitespace, which trim() removes.
			builder.setLength(0);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		// Text arriving while flight is null is dropped.
		if(flight != null)
			builder.append(ch, start, length);
	}

}
