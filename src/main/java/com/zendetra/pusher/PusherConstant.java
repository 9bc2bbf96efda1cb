/*
 * Pusher settings shared by the package: the app key and the auth endpoint used when PusherHandler
 * builds its client, channel-name prefixes, and the event name used to resubscribe queued
 * channels.
 */
package com.zendetra.pusher;

import com.belrevex.Rest.ApiUrls;

public class PusherConstant {

    public static final String PUSHER_KEY = "YOUR_PUSHER_KEY";

    public static final String PUSHER_AUTH_URL = ApiUrls.server("https://203.0.113.10/example/in/rider/v1/pusherandroid");

    public static final String MY_PRESENCE_CHANNEL="presence-";
    public static final String MY_PRIVATE_CHANNEL="private-";

    public static final String user_suffix ="user_";
    public static final String driver_suffix ="driver_";

    public static final String PUSHER_EVENT="client-driverlocation";


}
