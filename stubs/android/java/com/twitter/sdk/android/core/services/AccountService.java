// Stand-in for Twitter Kit's AccountService: account/verify_credentials for a session. Only sessions issued by
// Twitter's service can be verified; none is reachable here, so every call fails as an unauthorised one would.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> callback) {
        final String reason = session == null
                ? "No active session: sign in before verifying credentials"
                : "401 Unauthorized: the session was not issued by the Twitter service";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException(reason));
            }
        });
    }
}
