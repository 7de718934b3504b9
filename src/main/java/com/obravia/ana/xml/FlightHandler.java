/*
 * Collects a list of Flight objects from a SAX stream of flight-list XML. Each FlightInfo start
 * tag opens a new Flight, closing leaf tags copy the trimmed text buffer into the matching Flight
 * field, and the FlightInfo closing tag appends that Flight to the list. startDocument() must run
 * before any other callback because it creates the list and the buffer.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.AirlineCompany;
import com.obravia.ana.objects.Flight;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FlightHandler extends DefaultHandler {
	
	/**
	 * Replaced by a new empty list at every startDocument, so a reused handler keeps only the last
	 * document's flights.
	 */
	private ArrayList<Flight> listFlights;
	/**
	 * Null until the first FlightInfo tag, so text and tags before it are ignored.
	 */
	private Flight currentFlight;
	private StringBuilder builder;
	private boolean hasMoreFlights = true;
	
	public ArrayList<Flight> getListFlights() {
		return listFlights;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		listFlights=new ArrayList<Flight>();
		builder=new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("FlightInfo"))
		{
			// Starting a new Flight does not clear the buffer; the whitespace left in it is
			// removed by trim() when the next leaf closes.
			currentFlight=new Flight();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)throws SAXException {
		super.endElement(uri, localName, name);
		// After the last FlightInfo closes, currentFlight still points at that Flight, so matching
		// tags that appear later still write into it.
		if(currentFlight != null)
		{
			if(localName.equalsIgnoreCase("FlightId"))
			{
				currentFlight.setId(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ANAAirport"))
			{
				currentFlight.setAirport(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("MovType"))
			{
				// "A" selects arrival and "D" selects departure; other codes leave the type
				// unchanged.
				if(builder.toString().trim().equals("A"))
				{
					currentFlight.setType(Flight.TYPE_ARRIVAL);
				}else if(builder.toString().trim().equals("D"))
				{
					currentFlight.setType(Flight.TYPE_DEPARTURE);
				}
			}else if(localName.equalsIgnoreCase("FlightNr"))
			{
				currentFlight.setCode(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("AirlineName"))
			{
				// Each AirlineName builds a fresh AirlineCompany holding only the name.
				AirlineCompany airCompany=new AirlineCompany();
				airCompany.setName(builder.toString().trim());			
				currentFlight.setAirlineCompany(airCompany);
			}else if(localName.equalsIgnoreCase("OriginDest"))
			{
				currentFlight.setOriginDestination(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ActualDatetimeLocal"))
			{
				currentFlight.setActualDatetimeLocal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("Remarks"))
			{
				currentFlight.setRemarks(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("RemarkColorCode"))
			{
				currentFlight.setRemarkColorCode(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ActualDatetimeLocal"))
			{
				currentFlight.setActualDatetimeLocal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("EstimatedDatetimeLocal")) 
			{
				currentFlight.setEstimatedDatetimeLocal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ScheduleDatetimeLocal"))
			{
				currentFlight.setScheduleDatetimeLocal(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("CodeShare"))
			{
				currentFlight.setCodeShare(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("RemarksCode"))
			{
				currentFlight.setRemarksCode(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("CheckIn"))
			{
				currentFlight.setCheckin(builder.toString().trim());
			}
			else if(localName.equalsIgnoreCase("Gate"))
			{
				currentFlight.setGate(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("ExitDoor"))
			{
				currentFlight.setExitDoor(builder.toString().trim());
			}
			else if(localName.equalsIgnoreCase("Terminal"))
			{
				currentFlight.setTerminal(builder.toString().trim());
			}
			else if(localName.equalsIgnoreCase("Belt"))
			{
				currentFlight.setBelt(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("AirlineICAO"))
			{
				currentFlight.setAirlineICAO(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("logoteaser"))
			{
				currentFlight.setLogoTeaser(builder.toString().trim());
			}
			else if(localName.equalsIgnoreCase("HasMoreFlights"))
			{
				if(builder.toString().trim().equalsIgnoreCase("true"))
				{
					hasMoreFlights=true;
				}
				else
				{
					hasMoreFlights = true;
				}
			}else if(localName.equalsIgnoreCase("FlightInfo"))
			{
				 // The same object is added at each FlightInfo close, so a missing FlightInfo
				 // start tag would re-add the previous Flight.
				 listFlights.add(currentFlight);
			}
			
				
			// Clearing after every closing tag makes each leaf read only its own text, e.g. " 12 "
			// under Gate becomes "12".
			builder.setLength(0);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
		if(currentFlight != null)
			builder.append(ch, start, length);
	}
	
	public boolean HasMoreFlights(){
     return true; 
		}

}
