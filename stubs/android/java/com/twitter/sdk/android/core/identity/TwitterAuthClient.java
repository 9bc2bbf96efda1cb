// Stand-in for Twitter Kit's TwitterAuthClient: authorize() waits for Twitter's sign-in screen to answer through
// onActivityResult. There is no Twitter app or web sign-in here, so nothing is started and the sign-in never
// completes; an answer to its request code can only end it as failed, since no tokens can come back.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;
    private static final String TAG = "Twitter";

    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        // fails like the real client when the kit was not started
        Twitter.getSessionManager();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        if (activity.isFinishing()) {
            Log.e(TAG, "Cannot authorize, activity is finishing.");
            return;
        }
        if (pending != null) {
            Log.w(TAG, "Authorize already in progress");
            return;
        }
        pending = callback;
        Log.i(TAG, "Waiting for Twitter sign-in (no Twitter app or web sign-in is available)");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED
                ? "Authorization failed, request was canceled."
                : "Authorize failed."));
    }
}
