// Stand-in for Twitter Kit's TwitterSession: a signed-in user's session. Only Twitter's service issues one,
// and none is reachable here, so no instance is ever made (the app uses it as a type).
package com.twitter.sdk.android.core;

public class TwitterSession {

    private TwitterSession() {
    }
}
