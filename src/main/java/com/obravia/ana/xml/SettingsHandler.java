/*
 * Parses a settings XML document with SAX into one Settings object. Two FacebookShareObject
 * instances and one NotificationSettings are filled while their sections are open and are attached
 * to the Settings when those sections close. startElement only raises section flags and creates
 * the nested objects, and characters buffers text. endElement copies the buffered text into
 * whichever field the closing tag and the current flags select, then empties the buffer. The flags
 * are the only record of nesting, so each one must be lowered by its own closing tag.
 */
package com.obravia.ana.xml;

import com.obravia.ana.objects.FacebookShareObject;
import com.obravia.ana.objects.NotificationSettings;
import com.obravia.ana.objects.Settings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsHandler extends DefaultHandler {

    /**
     * Created fresh in startDocument, so each parse gives a new instance; characters checks it to
     * tell whether parsing has started.
     */
    private Settings settings;
    /**
     * Created when a shop tag opens inside facebookshare, and passed to settings only when that
     * tag closes; title, description, image and url go straight into it in between.
     */
    private FacebookShareObject shopFacebookShareObject;
    /**
     * Created when a flight tag opens inside facebookshare, and handed to settings when that
     * flight closes; if there are several flight sections, settings receives each one in turn as
     * it closes.
     */
    private FacebookShareObject flightFacebookShareObject;
    /**
     * Created at each notificationsbar opening tag; the cart, wishlist, parking and
     * notificationsurl values fill it, and it is attached to settings when notificationsbar
     * closes.
     */
    private NotificationSettings notificationSettings;
    /**
     * Nesting flags, raised in startElement and lowered in endElement; they decide which object a
     * generic tag such as title, url, link or android feeds.
     */
    private boolean insideFacebookShare = false;
    private boolean insideFacebookFlight = false;
    private boolean insideFacebookShop = false;
    private boolean insideGoogleAnalytics = false;
    private boolean insidePushNotifications = false;
    private boolean insideNotificationsBar = false;
    private boolean insideNotificationsBarAso = false;
    private boolean insideNotificationsBarParking = false;
    private boolean insideAsoCart = false;
    private boolean insideAsoWishlist = false;
    /**
     * Holds the text seen since the previous closing tag; it is created in startDocument.
     */
    private StringBuilder builder;

    /**
     * Returns null before any document has been parsed; after a parse, fields whose tags were
     * absent are not set by this handler.
     */
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
        settings = new Settings();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Only the first matching branch runs, so facebookshare is tested before its children, and
        // a flight or shop tag outside facebookshare raises no flag.
        if (localName.equalsIgnoreCase("facebookshare")) {
            insideFacebookShare = true;
        } else if (insideFacebookShare && localName.equalsIgnoreCase("flight")) {
            insideFacebookFlight = true;
            flightFacebookShareObject = new FacebookShareObject();
        } else if (insideFacebookShare && localName.equalsIgnoreCase("shop")) {
            insideFacebookShop = true;
            shopFacebookShareObject = new FacebookShareObject();
        } else if (localName.equalsIgnoreCase("googleanalytics")) {
            insideGoogleAnalytics = true;
        } else if(localName.equalsIgnoreCase("notificationsbar")) {
            insideNotificationsBar = true;
            notificationSettings = new NotificationSettings();
        } else if(insideNotificationsBar && localName.equalsIgnoreCase("aso")) {
            insideNotificationsBarAso = true;
        } else if(insideNotificationsBarAso && localName.equalsIgnoreCase("cart")) {
            insideAsoCart = true;
        } else if(insideNotificationsBarAso && localName.equalsIgnoreCase("wishlist")) {
            insideAsoWishlist = true;
        } else if(localName.equalsIgnoreCase("parking")) {
            insideNotificationsBarParking = true;
        } else if(localName.equalsIgnoreCase("pushnotifications")) {
            insidePushNotifications = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // This chain covers three URL fields and runs separately from the chain below; no tag name
        // matches both, so each closing tag is handled at most once.
        if (localName.equalsIgnoreCase("baseurl")) {
            settings.setBaseUrl(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("fasttrack_url")) {
            settings.setFasttrackUrl(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("lounge_url")) {
            settings.setLoungeUrl(builder.toString().trim());
        }

        if (localName.equalsIgnoreCase("debug_flag")) {
            settings.setDebugFlag(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("airlinelogosfolder")) {
            settings.setAirlinelogosfolder(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("airlinesxml")) {
            settings.setAirlinesxml(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("android") && insideGoogleAnalytics) {
            settings.setGoogleanalytics(builder.toString().trim());
            insideGoogleAnalytics = false;

        } else if (localName.equalsIgnoreCase("getairlines")) {
            settings.setGetairlines(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("wspersonalization")) {
            settings.setWSPersonalization(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("sessions")) {
            settings.setBannersSessions(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("seconds")) {
            settings.setBannersSeconds(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("getcities")) {
            settings.setGetcities(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("checkinlist")) {
            settings.setCheckinlist(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("getflightondemand")){
            settings.setGetflightondemand(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("getflightsmobile")){
            settings.setGetflightsmobile(builder.toString().trim());
        } else if (insidePushNotifications && localName.equalsIgnoreCase("android")) {
            settings.setPushnotifications(builder.toString().trim());
        } else if (insideFacebookShare && !insideFacebookShop && !insideFacebookFlight && localName.equalsIgnoreCase("url")) {
            settings.setFacebookPostUrl(builder.toString().trim());
        } else if (insideFacebookShare && !insideFacebookShop && !insideFacebookFlight && localName.equalsIgnoreCase("namespace")) {
            settings.setFacebookAppNamespace(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookShop && localName.equalsIgnoreCase("title")) {
            shopFacebookShareObject.setTitle(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookShop && localName.equalsIgnoreCase("description")) {
            shopFacebookShareObject.setDescription(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookShop && localName.equalsIgnoreCase("image")) {
            shopFacebookShareObject.setImage(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookShop && localName.equalsIgnoreCase("url")) {
            shopFacebookShareObject.setUrl(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookFlight && localName.equalsIgnoreCase("title")) {
            flightFacebookShareObject.setTitle(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookFlight && localName.equalsIgnoreCase("description")) {
            flightFacebookShareObject.setDescription(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookFlight && localName.equalsIgnoreCase("image")) {
            flightFacebookShareObject.setImage(builder.toString().trim());
        } else if (insideFacebookShare && insideFacebookFlight && localName.equalsIgnoreCase("url")) {
            flightFacebookShareObject.setUrl(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("facebookshare")) {
            insideFacebookShare = false;
        } else if (insideFacebookShare && localName.equalsIgnoreCase("flight")) {
            insideFacebookFlight = false;
            settings.setFlightFacebookShareObject(flightFacebookShareObject);
        } else if (insideFacebookShare && localName.equalsIgnoreCase("shop")) {
            insideFacebookShop = false;
            settings.setShopFacebookShareObject(shopFacebookShareObject);
        } else if(insideAsoCart && localName.equalsIgnoreCase("link")) {
            notificationSettings.setCartLink(builder.toString().trim());
        } else if(insideAsoCart && localName.equalsIgnoreCase("notificationsparam")) {
            notificationSettings.setCartParam(builder.toString().trim());
        } else if(insideAsoCart && localName.equalsIgnoreCase("title")) {
            notificationSettings.setCartTitle(builder.toString().trim());
        } else if(insideAsoWishlist && localName.equalsIgnoreCase("link")) {
            notificationSettings.setWishlistLink(builder.toString().trim());
        } else if(insideAsoWishlist && localName.equalsIgnoreCase("notificationsparam")) {
            notificationSettings.setWishlistParam(builder.toString().trim());
        } else if(insideAsoWishlist && localName.equalsIgnoreCase("title")) {
            notificationSettings.setWishlistTitle(builder.toString().trim());
        } else if(insideNotificationsBarParking && localName.equalsIgnoreCase("link")) {
            notificationSettings.setParkingLink(builder.toString().trim());
        } else if(insideNotificationsBarParking && localName.equalsIgnoreCase("notificationsparam")) {
            notificationSettings.setParkingParam(builder.toString().trim());
        } else if(insideNotificationsBarParking && localName.equalsIgnoreCase("title")) {
            notificationSettings.setParkingTitle(builder.toString().trim());
        } else if(insideNotificationsBarAso && localName.equalsIgnoreCase("notificationsurl")) {
            notificationSettings.setNotificationurl(builder.toString().trim());
        } else if(insideNotificationsBar && localName.equalsIgnoreCase("notificationsbar")) {
            insideNotificationsBar = false;
            // The notification settings reach settings only here, so a notificationsbar that never
            // closes leaves them unattached.
            settings.setNotificationSettings(notificationSettings);
        } else if(insideNotificationsBarAso && localName.equalsIgnoreCase("aso")) {
            insideNotificationsBarAso = false;
        } else if(insideAsoWishlist && localName.equalsIgnoreCase("wishlist")) {
            insideAsoWishlist = false;
        } else if(insideAsoCart && localName.equalsIgnoreCase("cart")) {
            insideAsoCart = false;
        } else if(insideNotificationsBarParking && localName.equalsIgnoreCase("parking")) {
            insideNotificationsBarParking = false;
        } else if(localName.equalsIgnoreCase("pushnotifications")) {
            insidePushNotifications = false;
        }

        // Cleared after every closing tag, matched or not, so each value is the text since the
        // previous closing tag, trimmed; for example, <seconds> 30 </seconds> gives "30".
        builder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // Skips buffering until startDocument has created settings and builder.
        if (settings != null) {
            builder.append(ch, start, length);
        }
    }
}
