// Stand-in for Twitter Kit's Twitter kit (Fabric era): once started by Fabric.with it holds the auth config and
// the session manager. No Twitter service is reachable here, so no session is ever issued.
package com.twitter.sdk.android;

import android.content.Context;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private static Twitter started;

    private final TwitterAuthConfig authConfig;
    private SessionManager<TwitterSession> sessionManager;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected void onStart(Context context) {
        sessionManager = new SessionManager<>();
        started = this;
    }

    private static Twitter getInstance() {
        if (started == null) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
        return started;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return getInstance().sessionManager;
    }

    public static TwitterApiClient getApiClient(TwitterSession session) {
        getInstance();
        return new TwitterApiClient(session);
    }
}
