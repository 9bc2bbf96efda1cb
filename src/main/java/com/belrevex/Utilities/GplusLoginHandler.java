package com.belrevex.Utilities;

import android.app.Activity;
import android.content.Intent;

import com.belrevex.Modals.SocilaData;
import com.belrevex.Rest.RestClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

/**
 * Reads the Google sign-in result its Activity receives and hands the account to the Activity as
 * SocilaData with loginfrom "G".
 */
public class GplusLoginHandler {
    FacebookLoginHandler.SocialLoginListner socialLoginListner;
    RestClient restClient;

    /**
     * The activity must implement FacebookLoginHandler.SocialLoginListner, or the cast throws
     * ClassCastException.
     */
    public GplusLoginHandler(Activity activity) {
        this.restClient = new RestClient(activity);
        this.socialLoginListner = (FacebookLoginHandler.SocialLoginListner) activity;
    }

    /**
     * Takes the data of a successful sign-in result. A failed sign-in shows its status code.
     */
    public void onActivityResult(Intent data) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            SocilaData socilaData = new SocilaData();
            socilaData.setId(account.getId());
            socilaData.setEmail(account.getEmail());
            socilaData.setFirstname(account.getGivenName() != null ? account.getGivenName() : account.getDisplayName());
            socilaData.setLastname(account.getFamilyName());
            socilaData.setLoginfrom("G");
            Utils.printLog("Gplussuccess==" + socilaData.toString());
            if (socialLoginListner != null)
                socialLoginListner.SocialLoginSuccess(socilaData);
        } catch (ApiException e) {
            Utils.printLog("Gplus exception : " + e.getStatusCode());
            restClient.showErrorDialog("Google Sign-In Excption\n" + e.getStatusCode());
        }
    }
}
