package com.zendetra.pusher;

/**
 * Receives channel messages, authentication failures and subscription confirmations from
 * PrivateChannelListner.
 */
public interface PusherListner {
    /**
     * The first argument carries the channel name.
     */
    void messageRecieved(String connectionId, String event, Object jsonObject);

    void pusherError(String message, Exception e);

    void channelConnected(String channelname);
}
