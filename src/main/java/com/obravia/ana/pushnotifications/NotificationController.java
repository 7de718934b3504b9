package com.obravia.ana.pushnotifications;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obravia.ana.objects.Flight;

/**
 * Firebase Cloud Messaging side of flight tracking: while a flight is tracked the device is
 * subscribed to the topic of that flight (the caller initialises FirebaseApp first).
 */
public class NotificationController {

	public void registerNotificationForFlight(Flight flight) {
		FirebaseMessaging.getInstance().subscribeToTopic(getTopic(flight));
	}

	public void unregisterNotificationForFlight(Flight flight) {
		FirebaseMessaging.getInstance().unsubscribeFromTopic(getTopic(flight));
	}

	private String getTopic(Flight flight) {
		return "flight_" + flight.getId();
	}
}
