/*
 * Signs a user in through the Twitter SDK and reports the account as SocilaData to a
 * SocialLoginListner. The constructor expects a context that implements that listener and is an
 * Activity, and it initialises Fabric before any login. loginWithTwitter reuses an active session
 * or starts authorization. The host must pass its onActivityResult here for authorization to
 * complete. Either path ends in getTwitterUserData, which fetches the profile and asks for an
 * email through RequestEmailDialog when the account supplies none.
 */
package com.belrevex.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.belrevex.Dialogs.RequestEmailDialog;
import com.belrevex.Modals.SocilaData;
import com.belrevex.Rest.RestClient;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

public class TwitterLoginHandler {
    private static final  String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final  String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    TwitterLoginHandler twitterLoginHandler;

    RestClient restClient;

    TwitterAuthClient twitterAuthClient;
    Callback<TwitterSession> callback;
    FacebookLoginHandler.SocialLoginListner socialLoginListner;

    /**
     * The cast throws ClassCastException if the context does not implement SocialLoginListner.
     */
    public TwitterLoginHandler(Context context) {
        this.restClient = new RestClient(context);
        setSocialLoginListner((FacebookLoginHandler.SocialLoginListner)context);
        TwitterInit();
    }
    public void setSocialLoginListner(FacebookLoginHandler.SocialLoginListner listner) {this.socialLoginListner = listner;}

    private void TwitterInit()
    {
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(restClient.get_context(), new Twitter(authConfig));
        twitterAuthClient= new TwitterAuthClient();

        // On success the session is read back from the session manager, not from the result, and
        // then the profile is fetched.
        callback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = Twitter.getSessionManager().getActiveSession();
                getTwitterUserData(session);
            }
            @Override
            public void failure(TwitterException exc) {
                Utils.printLog("Twitter exception : "+exc.getMessage());
                restClient.showErrorDialog("Twitter Excption\n"+exc.getMessage());
            }
        };
    }


    /**
     * Without this forwarding, the authorize callback never fires.
     */
    public void onActivityResult(int request, int resultcode, Intent data)
    {
        twitterAuthClient.onActivityResult(request,resultcode,data);
    }

    public void loginWithTwitter()
    {
        // An existing session skips the authorization screen.
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        if(session != null)
            getTwitterUserData(session);
        else
            twitterAuthClient.authorize((Activity)restClient.get_context(),callback);
    }


    public void getTwitterUserData(final TwitterSession twitterSession) {
        restClient.showProgDialog("Getting profile...");
        TwitterApiClient twitterApiClient = Twitter.getApiClient(twitterSession);
        twitterApiClient.getAccountService().verifyCredentials(true, false, new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                restClient.hideProgDialog();
                User user = userResult.data;
                if (user != null) {
                    SocilaData socilaData = new SocilaData();
                    socilaData.setId(""+user.getId());
                    socilaData.setEmail(user.email);
                    socilaData.setFirstname(user.name);
                    socilaData.setLoginfrom("T");
                    Utils.printLog("Twittersuccess==" + socilaData.toString());


                    // The email counts as missing when it is null, blank, or the literal text
                    // "null" in any case.
                    if (user.email != null && user.email.trim().length() != 0 && !user.email.toLowerCase().equals("null")) {
                        if (socialLoginListner != null)
                            socialLoginListner.SocialLoginSuccess(socilaData);
                    } else {
                        // On "go" the active session is cleared, so the next loginWithTwitter
                        // authorizes again. Cancelling only dismisses the dialog, and the listener
                        // is not called.
                        final RequestEmailDialog requestEmailDialog = new RequestEmailDialog(restClient.get_context(), socilaData, new RequestEmailDialog.RequestEmailDialogListner() {
                            @Override
                            public void clickOngo(Dialog dialog, SocilaData _socilaData) {
                                dialog.dismiss();
                                Utils.printLog("Twittersuccess==" + _socilaData.toString());
                                Twitter.getSessionManager().clearActiveSession();
                                if (socialLoginListner != null)
                                    socialLoginListner.SocialLoginSuccess(_socilaData);
                            }

                            @Override
                            public void clickOncancel(Dialog dailog) {
                                dailog.dismiss();
                            }
                        });
                        requestEmailDialog.show();
                    }
                } else {
                    Utils.printLog("Twittersuccess== user is null");
                }

            }

            @Override
            public void failure(TwitterException e) {
                // The progress dialog is hidden first on both outcomes, so it never stays on
                // screen after the request ends.
                restClient.hideProgDialog();
                restClient.showErrorDialog("Twitter Excption\n" + e.getMessage());
                Utils.printLog("TwitterException==" + e.getMessage());
            }
        });

    }
}
