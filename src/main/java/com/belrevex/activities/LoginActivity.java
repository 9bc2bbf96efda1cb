/*
 * Signs a rider in with phone number and password, or through Facebook, Google and Twitter
 * handlers, using a RestClient that reports back to this activity as its ApiHitListener. callLogin
 * and callSocialLogin build a UserDetail, store it as the tag of the login button, show a progress
 * dialog and send the request; onSuccessResponse reads that tag back, parses the reply with Gson
 * into Ridermodal, saves the user in AppPrefs and opens MainActivity as a new task. onResume
 * stores the current Firebase token under "devicetoken" for those requests, and onCreate clears
 * the local database when its file exists. Social sign-in results arrive through onActivityResult
 * and SocialLoginSuccess.
 */
package com.belrevex.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.Dialogs.DialogEmailVerify;
import com.belrevex.Dialogs.ForgotPasswordDialog;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Modals.Ridermodal.UserDetail;
import com.belrevex.Modals.SocilaData;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.FacebookLoginHandler;
import com.belrevex.Utilities.GplusLoginHandler;
import com.belrevex.Utilities.TwitterLoginHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.File;
import java.net.UnknownHostException;

public class LoginActivity extends FragmentActivity implements View.OnClickListener, ApiHitListener, FacebookLoginHandler.SocialLoginListner {
    // The request code must be 0 or greater.
    public static final int RC_SIGN_IN = 1004;


    CustomEditText et_email;
    CustomEditText et_password;
    TextView tv_privcypolicy;
    CustomTextview tv_registerbtn;
    /**
     * Its tag carries the UserDetail of the request in flight from callLogin or callSocialLogin to
     * onSuccessResponse, which reads the device id, token and email back from it.
     */
    LinearLayout ll_loginbtn;

    CustomTextview tv_forgotpassword;

    ImageView iv_facebook, iv_gplus,iv_twitter;
    FacebookLoginHandler facebookLoginHandler;
    GplusLoginHandler gplusLoginHandler;
    TwitterLoginHandler twitterLoginHandler;
    MyApplication myApplication;

    /**
     * Created in findViews with this activity as both context and listener, so every API reply
     * comes back to the four callback methods below.
     */
    RestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Stores the device id before any login, since callLogin and callSocialLogin read it back
        // from the "deviceid" preference.
        Utils.saveDeviceid(this);
        myApplication = (MyApplication) getApplication();
        findViews();
        setupFacebook();
        setupGplus();
        setupTwitter();


        // clear any existing local database
        File databasepath = getDatabasePath("sharingtaxirider.db");
        Utils.printLog("Database " + databasepath.getPath());
        boolean databaseExist = databasepath != null;
        // The clear runs only when the database file is present, so each time this screen is
        // created no earlier rider data stays in the local database.
        if (databasepath.exists() & databaseExist) {
            Utils.printLog("Database exist so clear it");
            myApplication.getDatabaseHandler().clearDatabase();
        }
    }

    private void setupFacebook() {
        facebookLoginHandler = new FacebookLoginHandler(this);
    }

    private void setupGplus() {
        gplusLoginHandler = new GplusLoginHandler(this);
    }
    private void setupTwitter(){
        twitterLoginHandler = new TwitterLoginHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not once, so the stored value follows the current token; a null
        // token is saved as an empty string.
        String mRegistrationToken = FirebaseInstanceId.getInstance().getToken();
        if (mRegistrationToken==null){
            mRegistrationToken = "";
        }
        Utils.printLog("Refreshed token received");
        saveTokentoPrefs(mRegistrationToken);
    }

    private void saveTokentoPrefs(String token) {
        AppPrefs.setStringKeyvaluePrefs(this, "devicetoken", token);
        Utils.printLog("Save token in prefs");
    }

    private void findViews() {
        // Created before any click listener is set, so restClient exists by the time onClick can
        // fire.
        restClient = new RestClient(this, this);
        et_email = (CustomEditText) findViewById(R.id.et_email);
        et_password = (CustomEditText) findViewById(R.id.et_password);
        tv_forgotpassword = (CustomTextview) findViewById(R.id.tv_forgotpassword);
        tv_registerbtn = (CustomTextview) findViewById(R.id.tv_registerbtn);
        ll_loginbtn = (LinearLayout) findViewById(R.id.ll_loginbtn);

        tv_registerbtn.setOnClickListener(this);
        ll_loginbtn.setOnClickListener(this);
        tv_forgotpassword.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the register, login and forgot-password views are handled; any other view sent here
        // does nothing.
        switch (v.getId()) {
            case R.id.tv_registerbtn:
                goToRegister();
                break;
            case R.id.ll_loginbtn:
                callLogin();
                break;
            case R.id.tv_forgotpassword:
                new ForgotPasswordDialog(this).show();
                break;

        }
    }

    /**
     * Opens the privacy link in a browser; when no app can handle it, an error dialog is shown
     * instead of letting the exception escape.
     */
    private void goToPrivacyPolicy() {
        String privcypolicyurl = getResources().getString(R.string.privcypolicylink);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privcypolicyurl)));
        } catch (ActivityNotFoundException activityNotFound) {
            String nowebbrowser = "No application can handle this request. Please install a webbrowser";
            restClient.showErrorDialog(nowebbrowser);
            activityNotFound.printStackTrace();
        }
    }


    private void callLogin() {
        UserDetail sendModal = new UserDetail();
        // The trimmed text of et_email is sent as the phone; the password is trimmed as well, so
        // its surrounding spaces are dropped.
        sendModal.setPhone(et_email.getText().toString().trim());
        sendModal.setPassword(et_password.getText().toString().trim());
        // Emptiness is checked before format, so each failure shows a single specific dialog.
        if (checkEmpty(sendModal)) {
            if (checkValid(sendModal)) {
                Utils.hideKeyboard(this);
                // Device id and token are added only after validation passes, from the values
                // saved in onCreate and onResume.
                sendModal.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this, "deviceid"));
                sendModal.setDevice_token(AppPrefs.getStringKeyvaluePrefs(this, "devicetoken"));
                // The tag must be set before the request is sent, because onSuccessResponse reads
                // it to recover the device data and email.
                ll_loginbtn.setTag(sendModal);
                Utils.hideKeyboard(this);
                restClient.showProgDialog(getApplicationContext().getResources().getString(R.string.wait));
                restClient.loginRider(sendModal);
            }
        }

    }

    @Override
    public void onSuccessResponse(int requestCode, Object result) {
        // The progress dialog is hidden first in every callback, whatever the outcome.
        restClient.hideProgDialog();
        String response = (String) result;
        // A body that is not valid JSON skips parsing and shows a failure dialog, unless the
        // request code is -1.
        if (Utils.checkValidJSON(response)) {
            // Only ID_LOGIN replies are handled; valid JSON for any other request code does
            // nothing.
            if(requestCode == ApiIds.ID_LOGIN) {
                UserDetail loginsendmodal = (UserDetail) ll_loginbtn.getTag();
                Gson gson = new Gson();
                Ridermodal signupModal = gson.fromJson(response, Ridermodal.class);
                if (signupModal.isError()) {
                    // Code 3 opens the email verification dialog with the email from the tagged
                    // request, and that dialog only closes itself on success; any other error code
                    // shows the server's message.
                    if (signupModal.getCode() == 3) {
                        new DialogEmailVerify(this, loginsendmodal.getEmail(), new DialogEmailVerify.EmailVerifyListner() {
                            @Override
                            public void Sendsuccess(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        restClient.showErrorDialog(signupModal.getMessage());
                    }
                } else {
                    UserDetail userDetail = signupModal.getData();
                    if (userDetail == null) {
                        String usernotparse = "user modal not parsed";
                        restClient.showErrorDialog(usernotparse);
                    } else {
                        // Device id and token are copied from the request onto the parsed user, so
                        // the saved record holds the values this device sent.
                        userDetail.setDevice_id(loginsendmodal.getDevice_id());
                        userDetail.setDevice_token(loginsendmodal.getDevice_token());
                        Utils.printLog("sendModal Referral code: " + loginsendmodal.getReferal_code());
                        Utils.printLog(" userDetail Referral code: " + userDetail.getReferal_code());
                        AppPrefs.saveUserdetail(this, userDetail);
                        //for referal code
                        if (signupModal.getReferaldetails() != null) {
                            // Referral details are stored as a JSON string only when present, so
                            // an earlier "referraldata" value stays unchanged when the reply has
                            // none.
                            AppPrefs.setStringKeyvaluePrefs(this, "referraldata", gson.toJson(signupModal.getReferaldetails()));
                        }
                        // Likewise the "phone" preference is written only when the reply has a
                        // phone.
                        if (userDetail.getPhone() != null) {
                            AppPrefs.setStringKeyvaluePrefs(this, "phone", userDetail.getPhone());
                        }
                        goToapp();
                    }
                }
            }

        } else {
            // A request code of -1 suppresses the dialog; the status passed is 200 because the
            // call succeeded and only the body failed the JSON check.
            if (requestCode != -1) {
                String errorinparse = "Error in Register";
                restClient.showFailresponse(errorinparse, 200, result);
            }
        }
    }

    @Override
    public void onFailResponse(int requestCode, int statusCode, Object response) {
        restClient.hideProgDialog();
        String errorinrestApicall = "Error in Register";
        restClient.showFailresponse(errorinrestApicall, statusCode, response);
    }

    @Override
    public void onRestError(int requestCode, Exception error) {
        restClient.hideProgDialog();
        // An UnknownHostException, such as a failed host lookup, shows the localized internet
        // message; every other exception goes to showExcption.
        if (error instanceof UnknownHostException) {
            String internetmsg = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(internetmsg);
        } else {
            String errorinrestApicall = "Error in Register";
            restClient.showExcption(errorinrestApicall, error);

        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    private void goToRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    private void goToapp() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task, so back from MainActivity cannot
        // return here, and finish ends this instance too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    //validation
    private boolean checkEmpty(UserDetail sendModal) {
        // Phone is checked before password, so when both are empty only the phone message shows.
        if (!Utils.checkValidString(sendModal.getPhone())) {
            String entermsg= "Please enter phone number";
            restClient.showErrorDialog(entermsg);
            return false;
        } else if (!Utils.checkValidString(sendModal.getPassword())) {
            String  passmsg="Please enter password";
            restClient.showErrorDialog(passmsg);
            return false;
        }

        return true;
    }

    private boolean checkValid(UserDetail sendModal) {
        // Strings made only of digits and '+' pass without the pattern; anything else must match
        // Patterns.PHONE. Example: "+4915" passes the loop, while "(030) 123" fails it at '(' and
        // is then tested against the pattern.
        if (checkStringisPhonenumber(sendModal.getPhone())) {
            return true;
        } else {
            boolean isvalidmail = Patterns.PHONE.matcher(sendModal.getPhone()).matches();

            if (!isvalidmail) {
                String validphone= "Please enter valid Number";
                restClient.showErrorDialog(validphone);
            }
            return isvalidmail;
        }

    }

    /**
     * Each character other than '+' is parsed as an int, and the first non-digit throws and
     * returns false. '+' is allowed at any position and any number of times, and an empty string
     * returns true because the loop never runs. Example: "+12a" skips '+', parses '1' and '2',
     * then 'a' throws, giving false.
     */
    private boolean checkStringisPhonenumber(String phone) {
        for (char c : phone.toCharArray()) {
            Character character = c;
            if (!character.equals('+')) {
                try {
                    Integer.parseInt(character.toString()); // throws if the character is not a digit
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Google sign-in result other than RESULT_OK falls through to the else branch, and every
        // result that reaches it is passed to both the Facebook and Twitter handlers.
        if (requestCode == RC_SIGN_IN&&resultCode==RESULT_OK) {
            gplusLoginHandler.onActivityResult(data);
        } else {
            if(facebookLoginHandler!=null) {
                facebookLoginHandler.onActivityResult(requestCode, resultCode, data);
            }
            if(twitterLoginHandler!=null) {
                twitterLoginHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void callSocialLogin(SocilaData sociladata) {
        // A null SocilaData is ignored, so no request or dialog starts.
        if (sociladata != null) {
            UserDetail usermodal = new UserDetail();
            usermodal.setEmail(sociladata.getEmail());
            usermodal.setPassword("123456");
            usermodal.setLoginfrom(sociladata.getLoginfrom());
            usermodal.setFirstname(sociladata.getFirstname());
            usermodal.setLastname(sociladata.getLastname());
            usermodal.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this, "deviceid"));
            usermodal.setDevice_token
                    (AppPrefs.getStringKeyvaluePrefs(this, "devicetoken"));
            // Tagged as in callLogin, so onSuccessResponse can recover the device data from this
            // request.
            ll_loginbtn.setTag(usermodal);
            Utils.hideKeyboard(this);
            restClient.showProgDialog(getApplicationContext().getResources().getString(R.string.reqfield));
            restClient.loginSocialRider(usermodal);
        }
    }

    @Override
    public void SocialLoginSuccess(SocilaData socilaData) {
        // The social handlers report through this listener, and it only forwards the data to
        // callSocialLogin.
        callSocialLogin(socilaData);
    }

}
