package com.obravia.ana.GoogleMaps;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.obravia.ana.objects.Direction;
import com.obravia.ana.utils.ClienteHttp;
import com.obravia.ana.utils.Utils;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Route planning with the Google directions service (xml output)
 */
public class GMapV2Direction {

	private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml?";

	// steps and addresses of the last route found
	private ArrayList<Direction> directionStruct = new ArrayList<Direction>();
	private ArrayList<String> addressesStruct = new ArrayList<String>();

	public GMapV2Direction() {
	}

	/*
	 * Requests the route between origin and destination (already url
	 * encoded) for mode walking, driving or transit (none: the service's driving)
	 */
	public Document getDocument(String origin, String destination, String mode, Context context) {
		String url = DIRECTIONS_URL + "origin=" + origin + "&destination=" + destination
				+ "&sensor=false&units=metric" + (mode == null ? "" : "&mode=" + mode);
		try {
			URI uri = new URI(URI.create(url).toASCIIString());
			InputStream in = ClienteHttp.getInputStream(uri, context);
			if (in == null) {
				return null;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Do not resolve external entities from fetched documents
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(in);
			in.close();
			readStructs(doc);
			return doc;
		} catch (Exception e) {
			Utils.printStackTrace(e);
			return null;
		}
	}

	// total duration of the route, in seconds (0 when there is no route)
	public int getDurationValue(Document doc) {
		Element leg = getLeg(doc);
		if (leg == null) {
			return 0;
		}
		try {
			return Integer.parseInt(getText(getChild(getChild(leg, "duration"), "value")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// the points of the route: each step's start, its polyline and its end
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		Element leg = getLeg(doc);
		if (leg == null) {
			return points;
		}
		for (Element step : getChildren(leg, "step")) {
			points.add(getLocation(getChild(step, "start_location")));
			points.addAll(decodePolyline(getText(getChild(getChild(step, "polyline"), "points"))));
			points.add(getLocation(getChild(step, "end_location")));
		}
		return points;
	}

	public List<Direction> getDirectionStruct() {
		return directionStruct;
	}

	// start and end address of the route
	public List<String> getAddressesStruct() {
		return addressesStruct;
	}

	// keeps the steps and addresses of the last route found
	private void readStructs(Document doc) {
		Element leg = getLeg(doc);
		if (leg == null) {
			return;
		}
		directionStruct = new ArrayList<Direction>();
		addressesStruct = new ArrayList<String>();
		for (Element step : getChildren(leg, "step")) {
			Direction direction = new Direction();
			direction.setInstructions(getText(getChild(step, "html_instructions")));
			direction.setKilometers(getText(getChild(getChild(step, "distance"), "text")));
			direction.setDuration(getText(getChild(getChild(step, "duration"), "text")));
			direction.setManeuver(getText(getChild(step, "maneuver")));
			directionStruct.add(direction);
		}
		addressesStruct.add(getText(getChild(leg, "start_address")));
		addressesStruct.add(getText(getChild(leg, "end_address")));
	}

	private Element getLeg(Document doc) {
		if (doc == null) {
			return null;
		}
		Element route = getChild(doc.getDocumentElement(), "route");
		return getChild(route, "leg");
	}

	private LatLng getLocation(Element location) {
		double lat = Double.parseDouble(getText(getChild(location, "lat")));
		double lng = Double.parseDouble(getText(getChild(location, "lng")));
		return new LatLng(lat, lng);
	}

	private static Element getChild(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static List<Element> getChildren(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static String getText(Element element) {
		return element == null ? "" : element.getTextContent().trim();
	}

	// encoded polyline: for each point the lat and lng deltas in 1e-5 degrees,
	// zig-zag signed, in 5 bit chunks (low first) offset by 63, 0x20 = more chunks
	private ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20 && index < encoded.length());
				delta[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			points.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return points;
	}
}
