/*
 * Extracts app bar buttons and counters from the meta tags of a web page parsed with SAX. Each
 * meta tag whose name attribute is one of the recognised values has its content attribute split
 * into key=value pairs separated by semicolons. The keys that apply are copied into a WebAppButton
 * or a WebAppBarInfo. Both lists are created in startDocument and returned together by getLists.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.WebAppBarInfo;
import com.obravia.ana.objects.WebAppButton;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WebAppHandler extends DefaultHandler {

    private ArrayList<WebAppButton> buttonsList;
    private ArrayList<WebAppBarInfo> barInfoList;
    /**
     * Index 0 holds the button list and index 1 the bar info list; callers must cast each entry
     * back to its list type.
     */
    private Object[] lists;
    public Object[] getLists() {
        return lists;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        lists = new Object[2];
        buttonsList = new ArrayList<WebAppButton>();
        barInfoList = new ArrayList<WebAppBarInfo>();

        lists[0] = buttonsList;
        lists[1] = barInfoList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Only meta tags are examined; other elements, and all text, are ignored.
        if(localName.equalsIgnoreCase("meta")) {
            if(attributes.getValue("name") != null && attributes.getValue("name").equals("anaapp-button")) {
                WebAppButton button = new WebAppButton();
                button.setName(attributes.getValue("name"));
                String[] parts = attributes.getValue("content").split(";");
                for(int i = 0; i < parts.length; i++) {
                    // The limit of 2 keeps any further equals signs in the value, so
                    // action-uri=go?a=1 gives key action-uri and value go?a=1. Keys are compared
                    // exactly, so a space after a semicolon stops a key from matching.
                    String keyValue[] = parts[i].split("=", 2);
                    if(keyValue[0].equals("action-uri"))
                        button.setFunction(keyValue[1]);
                    if(keyValue[0].equals("icon-uri"))
                        button.setIcon(keyValue[1]);
                }
                buttonsList.add(button);
            }
            else if(attributes.getValue("name") != null && attributes.getValue("name").equals("anaapp-backbutton")) {
                // The back button takes only action-uri; any icon-uri in its content is ignored.
                WebAppButton button = new WebAppButton();
                button.setName(attributes.getValue("name"));
                String[] parts = attributes.getValue("content").split(";");
                for(int i = 0; i < parts.length; i++) {
                    String keyValue[] = parts[i].split("=", 2);
                    if(keyValue[0].equals("action-uri"))
                        button.setFunction(keyValue[1]);
                }
                buttonsList.add(button);
            }
            else if(attributes.getValue("name") != null && (attributes.getValue("name").equals("anaapp-cartcount") || attributes.getValue("name").equals("anaapp-wishlistcount"))) {
                WebAppBarInfo info = new WebAppBarInfo();
                info.setName(attributes.getValue("name"));
                String[] parts = attributes.getValue("content").split(";");
                for(int i = 0; i < parts.length; i++) {
                    String keyValue[] = parts[i].split("=", 2);
                    // The count is passed on as the raw string, without being parsed as a number.
                    if(keyValue[0].equals("icon-count"))
                        info.setCount(keyValue[1]);
                }
                barInfoList.add(info);
            }
        }
    }
}
