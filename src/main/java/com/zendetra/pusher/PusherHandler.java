/*
 * Keeps one process-wide Pusher client, created lazily by getInstance, and routes its connection
 * and channel traffic to registered listeners. The private constructor builds encrypted,
 * HTTP-authorized options, connects with this object listening to every state, and gives a
 * PrivateChannelListner the channel-listener list. Subscriptions requested while not connected are
 * queued in pendingChannles and replayed when the CONNECTED state arrives, after connection
 * listeners are told. A DISCONNECTED or DISCONNECTING state tears the client down through
 * destroyPusher, which clears the singleton, so the next getInstance builds and connects a fresh
 * client.
 */
package com.zendetra.pusher;

import android.util.Log;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONObject;

public class PusherHandler implements ConnectionEventListener {
    Pusher mPusher;
    static PusherHandler pusherHandler;
    /**
     * Set true when connect is issued and false on the CONNECTED callback. ispusherConnected
     * requires it false, so a CONNECTED state seen before the callback runs still counts as not
     * connected.
     */
    boolean pusherinconnecting = false;
    ArrayList<PusherListner> pusherListnerArrayList;
    ArrayList<PusherConnectionListner> pusherconnectionListnerArrayList = new ArrayList<>();
    /**
     * Channel names waiting for a connection. Duplicate names are not filtered out.
     */
    ArrayList<String> pendingChannles;
    PrivateChannelListner pusherCallback;

    private PusherHandler() {
        if (mPusher == null) {

            HttpAuthorizer authorizer = new HttpAuthorizer(PusherConstant.PUSHER_AUTH_URL);
            PusherOptions options = new PusherOptions().setEncrypted(true).setAuthorizer(authorizer);
            if (System.getProperty("belrevex.server") != null) {
                // The stand-in (belrevex.server) takes the WebSocket, unencrypted, on the port after its HTTP port.
                URI server = URI.create(System.getProperty("belrevex.server"));
                // For example, a property URI with port 8080 gives WebSocket port 8081. A URI
                // without a port makes getPort return -1, so the port becomes 0.
                options.setHost(server.getHost()).setWsPort(server.getPort() + 1).setEncrypted(false);
            }
            mPusher = new Pusher(PusherConstant.PUSHER_KEY, options);

            // ConnectionState.ALL binds this handler to every state change, and
            // onConnectionStateChange picks out the ones it acts on.
            mPusher.connect(this, ConnectionState.ALL);

            pusherinconnecting = true;
        }
        pusherListnerArrayList = new ArrayList<>();
        pendingChannles = new ArrayList<>();
        // The callback holds pusherListnerArrayList itself, so later add and remove calls affect
        // which listeners get channel events.
        pusherCallback = new PrivateChannelListner(pusherListnerArrayList);
    }


    /**
     * Logs every message at error level under TAG.
     */
    public static void printLog(String errorString) {
        Log.e(TAG, errorString);
    }


    public static PusherHandler getInstance() {
        if (pusherHandler == null) {
            pusherHandler = new PusherHandler();
        }
        return pusherHandler;
    }


    public boolean ispusherConnected() {
        return mPusher != null && mPusher.getConnection().getState() == ConnectionState.CONNECTED && !pusherinconnecting;
    }

    public Pusher getPusher() {
        return mPusher;
    }

    public void addPubnubListner(PusherListner pubnubListner) {
        pusherListnerArrayList.add(pubnubListner);
    }

    public void removePubnubListner(PusherListner pubnubListner) {
        if (pusherListnerArrayList.size() > 0) {
            pusherListnerArrayList.remove(pubnubListner);
        }
    }

    public void addPusherConnectionListner(PusherConnectionListner pubnubConnectionListner) {
        pusherconnectionListnerArrayList.add(pubnubConnectionListner);
    }

    public void removePusherConnectionListner(PusherConnectionListner pubnubConnectionListner) {
        if (pusherconnectionListnerArrayList.size() > 0) {
            pusherconnectionListnerArrayList.remove(pubnubConnectionListner);
        }
    }

    public void removeAllPubnubListners() {
        pusherListnerArrayList.clear();
    }

    public void removeAllPusherconnectionListners() {
        pusherconnectionListnerArrayList.clear();
    }

    /**
     * if pusher is not connected, the channel is not subscribed now but kept in the pending list
     */
    public void subcribeChannelwithEvent(String channelName, String event) {
        // Any state other than CONNECTED, including a null client, queues only the name. The event
        // is not stored, and replay always subscribes with PUSHER_EVENT.
        if (mPusher != null && mPusher.getConnection().getState() == ConnectionState.CONNECTED) {
            Channel mychannel = mPusher.getPrivateChannel(channelName);
            // Subscribe argument and state exceptions are logged, not rethrown.
            if (mychannel != null && mychannel.isSubscribed()) {
                printLog(channelName + " already sucribed");
            } else {
                try {
                    mPusher.subscribePrivate(channelName, pusherCallback, event);
                } catch (IllegalArgumentException e) {
                    printLog(e.getMessage());
                } catch (IllegalStateException e) {
                    printLog(e.getMessage());
                }
            }
        } else {
            printLog(channelName + " added in pending list");
            pendingChannles.add(channelName);
        }
    }


    public void unSubcribeChannel(String channelname) {

        if (mPusher != null && mPusher.getConnection().getState() == ConnectionState.CONNECTED) {

            Channel mychannel = mPusher.getPrivateChannel(channelname);
            if (mychannel != null && mychannel.isSubscribed()) {
                try {
                    mPusher.unsubscribe(channelname);
                } catch (IllegalArgumentException e) {
                    printLog(e.getMessage());
                } catch (IllegalStateException e) {
                    printLog(e.getMessage());
                }
            }
        }

        // Runs in every case, so a name queued before connection is not subscribed once connected.
        // Only the first matching entry is removed.
        pendingChannles.remove(channelname);
    }


    public void publishMessage(String channel, String event, JSONObject jsonObject) {

        // Requires a non-null client; there is no connection check here, unlike subscribe.
        PrivateChannel mychannel = mPusher.getPrivateChannel(channel);
        // A subscribed channel publishes the JSON text. An unknown channel is subscribed or queued
        // for this event, and the message is dropped. A known channel that is not yet subscribed
        // does nothing.
        if (mychannel != null && mychannel.isSubscribed()) {
            printLog("message publish on " + channel + " is " + jsonObject.toString());
            try {
                mychannel.trigger(event, jsonObject.toString());
            } catch (IllegalStateException e) {
                printLog(e.getMessage());
            } catch (IllegalArgumentException e) {
                printLog(e.getMessage());
            }
        } else if (mychannel == null) {
            subcribeChannelwithEvent(channel, event);
        }
    }


    public void destroyPusher() {

        // Only a client that is neither DISCONNECTED nor DISCONNECTING is told to disconnect. Both
        // branches drop the client reference.
        if (mPusher != null && mPusher.getConnection().getState() != ConnectionState.DISCONNECTED
                && mPusher.getConnection().getState() != ConnectionState.DISCONNECTING) {
            // Pusher disconnects only a connected socket, so one still connecting is disconnected
            // once it connects.
            final Pusher pusher = mPusher;
            // The listener captures the local pusher because mPusher is set to null below.
            pusher.getConnection().bind(ConnectionState.CONNECTED, new ConnectionEventListener() {
                @Override
                public void onConnectionStateChange(ConnectionStateChange change) {
                    pusher.disconnect();
                }

                @Override
                public void onError(String message, String code, Exception e) {
                }
            });
            mPusher.disconnect();
            mPusher=null;
        }

        else
        {
            mPusher=null;
        }
        // Clearing the static instance makes the next getInstance create and connect a new handler
        // with empty listener lists and an empty pending queue. Registrations on this instance are
        // not carried over.
        pusherHandler = null;
    }


    @Override
    public void onConnectionStateChange(ConnectionStateChange connectionStateChange) {
        printLog((connectionStateChange.getCurrentState().toString()));
        // Connection listeners hear pusherConnected before the queued subscriptions are sent.
        if (connectionStateChange.getCurrentState() == ConnectionState.CONNECTED) {
            printLog("Pusher connected");
            pusherinconnecting = false;

            triggerPusherConnected();

            //pending subcribe list

            triggerPendingSubcribe();
        } else if (connectionStateChange.getCurrentState() == ConnectionState.DISCONNECTED) {
            printLog("Pusher disconnected");
            // The client and singleton are cleared before listeners hear pusherDisconnected.
            destroyPusher();
            pusherinconnecting = false;

            triggerPusherDisconnected();
        } else if (connectionStateChange.getCurrentState() == ConnectionState.CONNECTING) {
            printLog("Pusher connecting");
        } else if (connectionStateChange.getCurrentState() == ConnectionState.DISCONNECTING) {
            printLog("Pusher disconnecting");
            destroyPusher();
            pusherinconnecting = false;

            triggerPusherDisconnected();
        }
    }


    /**
     * Each queued name is subscribed with PUSHER_EVENT, and the whole queue is cleared once every
     * name has been attempted.
     */
    private void triggerPendingSubcribe() {
        if (pendingChannles != null && pendingChannles.size() > 0) {
            for (int i = 0; i < pendingChannles.size(); i++) {
                if (pendingChannles.get(i) != null) {
                    subcribeChannelwithEvent(pendingChannles.get(i), PusherConstant.PUSHER_EVENT);
                }
            }
            pendingChannles.clear();
        }
    }

    private void triggerPusherConnected() {
        if (pusherconnectionListnerArrayList != null && pusherconnectionListnerArrayList.size() > 0) {
            for (int i = 0; i < pusherconnectionListnerArrayList.size(); i++) {
                // Null entries are skipped.
                if (pusherconnectionListnerArrayList.get(i) != null) {
                    pusherconnectionListnerArrayList.get(i).pusherConnected();
                }
            }
        }
    }

    private void triggerPusherDisconnected() {
        if (pusherconnectionListnerArrayList != null && pusherconnectionListnerArrayList.size() > 0) {
            for (int i = 0; i < pusherconnectionListnerArrayList.size(); i++) {
                if (pusherconnectionListnerArrayList.get(i) != null) {
                    pusherconnectionListnerArrayList.get(i).pusherDisconnected();
                }
            }
        }
    }


    @Override
    public void onError(String message, String code, Exception e) {
        // Errors are only logged; no listener is notified.
        printLog("message:" + message + "code:" + code);
    }


    public static final String TAG = "PusherHandler";
}
