// Stand-in for Twitter Kit's User model: the profile account/verify_credentials returns.
package com.twitter.sdk.android.core.models;

public class User {

    public long id;
    public String name;
    public String email;

    public long getId() {
        return id;
    }
}
