package com.belrevex.Modals;

/**
 * Payload of the "client-driverlocation" event a driver's app sends on its channel. Receivers turn
 * it back into JSON and read userid, latitude and longitude by name, so the field names are the
 * keys. The values are kept as they came, so a key missing from the event stays missing.
 */
public class Pushermessagemodal {
    String userid;
    String latitude;
    String longitude;
}
