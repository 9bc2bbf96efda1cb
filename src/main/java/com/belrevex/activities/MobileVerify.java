/*
 * Collects a first name and a mobile number, saves them with the Firebase device token in app
 * preferences, and sends them through RestClient.mobileVerify. onCreate sets up the views and asks
 * MyApplication for languages and countries. onResume stores the current token under
 * "devicetoken", which callRegister later reads into the request. A press on the register button
 * runs callRegister, and RestClient answers through the ApiHitListener callbacks, each of which
 * first hides the progress dialog that callRegister opened. A non-error reply whose code is 1
 * clears the task and opens VerifyMobileActivity.
 */
package com.belrevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;

import com.belrevex.Dialogs.ForgotPasswordDialog;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class MobileVerify extends Activity implements View.OnClickListener, ApiHitListener {
    RestClient restClient;
    /**
     * Prefix for the Log.d calls in callRegister; it already ends in a colon and a space.
     */
    public static final String TAG = "MobileVerify : ";
    CustomEditText et_mobilenumber,et_firstname;
    LinearLayout ll_registerbtn;
    MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        Utils.saveDeviceid(this);
        findViews();
        myApplication=(MyApplication)getApplication();
        myApplication.callGetlang();
        myApplication.callGetCountries();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetch the current Instance ID token and store it locally.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // getToken returns null until Firebase has issued a token, so the fallback saves
        // "devicetoken" as an empty string, and callRegister later sends that rather than null.
        refreshedToken = (refreshedToken != null) ? refreshedToken : "";
        Utils.printLog("Refreshed token: " + refreshedToken);
        saveTokentoPrefs(refreshedToken);
    }

    /**
     * Writes the "devicetoken" key that callRegister reads back into the request, so this must run
     * once, as onResume does, before the first register press.
     */
    private void saveTokentoPrefs(String refreshedToken) {
        // Saving token to shared preferences
        AppPrefs.setStringKeyvaluePrefs(this, "devicetoken", refreshedToken);
        Utils.printLog("Save token in prefs");
    }
    private void findViews() {
        restClient = new RestClient(this, this);
        et_mobilenumber = findViewById(R.id.et_mobilenumber);
        // Caps the input at 10 characters, counted before callRegister strips leading zeros, so
        // "0" followed by nine digits is sent as a nine-digit phone.
        et_mobilenumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        et_firstname = findViewById(R.id.et_firstname);
        ll_registerbtn = findViewById(R.id.ll_registerbtn);
        ll_registerbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_registerbtn:
                callRegister();
                break;
        }
    }
    /**
     * Builds the request from the two fields, validates it, saves name and phone, then starts the
     * call; the reply comes back through onSuccessResponse or one of the failure callbacks.
     */
    private void callRegister() {
        Ridermodal.UserDetail userDetail = new Ridermodal.UserDetail();
        userDetail.setFirstname(et_firstname.getText().toString().trim());
        // Example: "0987654321" becomes "987654321", while "000" becomes an empty string that
        // checkEmpty then has to judge.
        if (et_mobilenumber.getText().toString().trim().startsWith("0")){
            // Strip leading zeros only
            userDetail.setPhone(et_mobilenumber.getText().toString().trim().replaceFirst("^0+",""));
        }else {
            userDetail.setPhone(et_mobilenumber.getText().toString().trim());
        }
        // checkValid returns true, so checkEmpty is the only check that can stop the request.
        if (checkEmpty(userDetail) && checkValid(userDetail)) {
            Utils.hideKeyboard(this);
            userDetail.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this, "deviceid"));
            userDetail.setDevice_token(AppPrefs.getStringKeyvaluePrefs(this, "devicetoken"));
            // Name and phone are saved before the request is sent, so they stay in preferences
            // even when the server rejects them or the call fails.
            AppPrefs.setStringKeyvaluePrefs(this, "firstname", (userDetail.getFirstname()));
            AppPrefs.setStringKeyvaluePrefs(this, "phone", userDetail.getPhone());
            Log.d(TAG, "callRegister: "+AppPrefs.getStringKeyvaluePrefs(this,"firstname"));
            Log.d(TAG, "callRegister: "+AppPrefs.getStringKeyvaluePrefs(this,"phone"));
            ll_registerbtn.setTag(userDetail);
            Utils.hideKeyboard(this);
            // Each callback below hides this dialog first, so every outcome clears it.
            restClient.showProgDialog(getApplicationContext().getResources().getString(R.string.wait));
            restClient.mobileVerify(userDetail);
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        restClient.hideProgDialog();
        String resorce = (String) response;
        Log.d("resorce", resorce);
        // Text that is not valid JSON is reported as a failure with code 200, because it arrived
        // through the success callback.
        if (Utils.checkValidJSON(resorce)) {
            Gson gson = new Gson();
            switch (requestCode) {
                // Request code ApiIds.ID_REGISTER is the only one handled, and it is the code
                // this screen's mobileVerify response arrives with. Other codes are ignored.
                case ApiIds.ID_REGISTER:
                    ForgotPasswordDialog.Responsemodel responsemodel = gson.fromJson(resorce, ForgotPasswordDialog.Responsemodel.class);
                    if (responsemodel.isError()) {
                        restClient.showErrorDialog(responsemodel.getMessage());
                    } else {
                        Log.d("Phone **",AppPrefs.getStringKeyvaluePrefs(this, "phone"));
                        Log.d("Firstname **",AppPrefs.getStringKeyvaluePrefs(this, "firstname"));
                        // Only code 1 moves on; a non-error reply with any other code leaves this
                        // screen as it is and shows no message.
                        if (responsemodel.getCode()==1){
                            Intent intent=new Intent(this,VerifyMobileActivity.class);
                            // NEW_TASK combined with CLEAR_TASK empties the current task, so this
                            // screen is removed and Back from VerifyMobileActivity does not return
                            // here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        } else {
            restClient.showFailresponse("Error in Register", 200, response);
        }
    }


    @Override
    public void onFailResponse(int requestCode, int errorcode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Register", errorcode, response);
    }

    @Override
    public void onRestError(int errorcode, Exception response) {
        restClient.hideProgDialog();
        // A failed host lookup is shown as the internet message; any other exception goes through
        // showExcption.
        if (response instanceof UnknownHostException) {
            String message = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(message);
        } else {
            restClient.showExcption("Error in Register", response);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }


    /**
     * Uses the same task-clearing flags as the code-1 branch, then calls finish() to close this
     * activity as well.
     */
    private void goToapp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Checks only the phone, after zero stripping; the first name is sent trimmed, even when it is
     * empty.
     */
    private boolean checkEmpty(Ridermodal.UserDetail userDetail) {
        if (!Utils.checkValidString(userDetail.getPhone())) {
            restClient.showErrorDialog("Please enter mobilenumber");
            return false;
        }
        return true;
    }

    /**
     * method is used for checking valid phone number format.
     *
     * @param target
     * @return boolean true for valid false for invalid
     */
    public static final boolean isValidPhoneNumber(CharSequence target) {
        // Example: "+1 555 123" fits Patterns.PHONE, while text containing letters does not;
        // matches() needs the whole input to fit, not only a part of it.
        if (target == null || TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    private boolean checkValid(Ridermodal.UserDetail userDetail) {
        return true;
    }
}
