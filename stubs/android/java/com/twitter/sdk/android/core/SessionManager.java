// Stand-in for Twitter Kit's SessionManager: holds the active session (none until a sign-in completes).
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
