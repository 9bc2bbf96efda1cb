/*
 * Handles the Facebook login flow for one Activity. The constructor registers a callback with the
 * shared LoginManager, but results only arrive once the Activity passes its onActivityResult to
 * this object, which forwards it to callbackManager. On success, getFacebookUserData shows a
 * progress dialog, asks the Graph API for profile fields and maps the reply into SocilaData for
 * the listener. A cancelled login is only logged; errors show a dialog.
 */
package com.belrevex.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.Modals.SocilaData;
import com.belrevex.Rest.RestClient;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

/**
 * Listens for the Facebook login result of its Activity, reads the user's profile through the
 * Graph API and hands it to the Activity as SocilaData with loginfrom "F".
 */
public class FacebookLoginHandler {
    /**
     * Created for each handler; it receives login results only through onActivityResult below.
     */
    CallbackManager callbackManager;
    SocialLoginListner socialLoginListner;
    RestClient restClient;

    /**
     * The activity must implement SocialLoginListner, or the cast throws ClassCastException, and
     * it must forward its onActivityResult here.
     */
    public FacebookLoginHandler(Activity activity) {
        this.restClient = new RestClient(activity);
        this.socialLoginListner = (SocialLoginListner) activity;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFacebookUserData(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Utils.printLog("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException exc) {
                Utils.printLog("Facebook exception : " + exc.getMessage());
                restClient.showErrorDialog("Facebook Excption\n" + exc.getMessage());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void getFacebookUserData(AccessToken accessToken) {
        // The dialog stays up until onCompleted hides it, whether the reply has a profile or not.
        restClient.showProgDialog("Getting profile...");
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                restClient.hideProgDialog();
                if (object == null) {
                    // Graph gives a null object on failure. The message comes from the response's
                    // error if there is one; otherwise the dialog shows only its title.
                    String msg = response != null && response.getError() != null ? response.getError().getErrorMessage() : "";
                    restClient.showErrorDialog("Facebook Excption\n" + msg);
                    return;
                }
                SocilaData socilaData = new SocilaData();
                socilaData.setId(object.optString("id"));
                socilaData.setEmail(object.optString("email"));
                // "name" is used when first_name is missing. A missing last_name or email becomes
                // an empty string through optString.
                socilaData.setFirstname(object.optString("first_name", object.optString("name")));
                socilaData.setLastname(object.optString("last_name"));
                socilaData.setLoginfrom("F");
                Utils.printLog("Facebooksuccess==" + socilaData.toString());
                if (socialLoginListner != null)
                    socialLoginListner.SocialLoginSuccess(socilaData);
            }
        });
        Bundle parameters = new Bundle();
        // The fields read in onCompleted must be listed here. A field that is not asked for is
        // absent from the reply, and optString then gives an empty string.
        parameters.putString("fields", "id,name,first_name,last_name,email");
        request.setParameters(parameters);
        // Returns at once; onCompleted runs when the reply arrives.
        request.executeAsync();
    }

    public interface SocialLoginListner {
        void SocialLoginSuccess(SocilaData socilaData);
    }
}
