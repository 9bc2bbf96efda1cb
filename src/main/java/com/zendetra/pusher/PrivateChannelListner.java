/*
 * Adapts Pusher private-channel callbacks to the app's PusherListner interface. Each of the three
 * callbacks logs through PusherHandler.printLog and then passes the event to every non-null
 * listener in a list handed in by the constructor. PusherHandler passes in the same ArrayList it
 * adds to and removes from, so listeners registered later still receive events.
 */
package com.zendetra.pusher;

import com.pusher.client.channel.PrivateChannelEventListener;

import java.util.ArrayList;

public class PrivateChannelListner implements PrivateChannelEventListener {

    /**
     * This is the list PusherHandler passed in, not a copy. Null entries are skipped at dispatch.
     */
    ArrayList<PusherListner> pubnubListnerArrayList;

    public PrivateChannelListner(ArrayList<PusherListner> pubnubListnerArrayList) {
        this.pubnubListnerArrayList = pubnubListnerArrayList;
    }

    @Override
    public void onAuthenticationFailure(String message, Exception e) {
        // The Pusher failure message travels in the channel-name parameter and reaches listeners
        // as the message argument of pusherError.
        tregirError(message, e);
    }

    @Override
    public void onSubscriptionSucceeded(String channelName) {
        tregirChannelconnect(channelName);
    }

    @Override
    public void onEvent(String channel, String event, String data) {
        trigerMessageReceived(channel, event, data);
    }

    private void tregirChannelconnect(String channelname) {
        PusherHandler.printLog("tregirChannelconnect " + channelname);
        // Iterates over a snapshot copy, so a listener that registers or unregisters during its
        // callback cannot trigger a ConcurrentModificationException on the shared list.
        for (PusherListner pubnubListner : new ArrayList<>(pubnubListnerArrayList)) {
            if (pubnubListner != null) {
                pubnubListner.channelConnected(channelname);
            }
        }
    }


    private void tregirError(String channelname, Exception e) {
        PusherHandler.printLog("tregirError " + channelname);
        for (PusherListner pubnubListner : new ArrayList<>(pubnubListnerArrayList)) {
            if (pubnubListner != null) {
                pubnubListner.pusherError(channelname, e);
            }
        }
    }

    private void trigerMessageReceived(String channel, String evet, Object jsonObject) {
        PusherHandler.printLog("trigerMessageReceived " + channel + "," + evet + "," + jsonObject);
        for (PusherListner pubnubListner : new ArrayList<>(pubnubListnerArrayList)) {
            if (pubnubListner != null) {
                pubnubListner.messageRecieved(channel, evet, jsonObject);
            }
        }
    }
}
