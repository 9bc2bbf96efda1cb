/*
 * Callback pair that PusherHandler invokes when its Pusher connection becomes connected or
 * disconnected.
 */
package com.zendetra.pusher;

public interface PusherConnectionListner {
    void pusherConnected();
    void pusherDisconnected();
}
