/*
 * Joins four single-character boxes into an OTP, sends it with the saved phone number through
 * RestClient.verifyOTP, and acts on the reply. onCreate reads the phone number once from AppPrefs,
 * so a later change to that preference is not seen by this instance. A JSON reply is read with
 * Gson into ForgotPasswordDialog.Responsemodel. An error flag shows its message and keeps the
 * screen. Otherwise RegisterActivity starts as a new task and this screen closes.
 */
package com.belrevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrevex.Dialogs.ForgotPasswordDialog;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.google.gson.Gson;

import java.net.UnknownHostException;

/**
 * The OTP step of registration, opened by MobileVerify once an OTP has been sent to the number it
 * saved in the "phone" preference. The four digits typed here are checked with verifyOTP; a
 * verified number goes on to RegisterActivity, which fills in the saved first name and phone.
 */
public class VerifyMobileActivity extends AppCompatActivity implements View.OnClickListener, ApiHitListener {
    RestClient restClient;
    EditText editText1, editText2, editText3, editText4;
    Button tv_verify;
    /**
     * Read once in onCreate and sent with every verify attempt.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_otp);
        restClient = new RestClient(this, this);
        phone = AppPrefs.getStringKeyvaluePrefs(this, "phone");
        editText1 = (EditText) findViewById(R.id.dialog_tv1);
        editText2 = (EditText) findViewById(R.id.dialog_tv2);
        editText3 = (EditText) findViewById(R.id.dialog_tv3);
        editText4 = (EditText) findViewById(R.id.dialog_tv4);
        tv_verify = (Button) findViewById(R.id.tv_verify);
        tv_verify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_verify) {
            callVerify();
        }
    }

    private void callVerify() {
        // Each box is trimmed and the results joined, so boxes "1", "2", "" and "4" give "124".
        // Only checkValidString stands before sending, and the length is not checked here.
        String otp = editText1.getText().toString().trim() + editText2.getText().toString().trim()
                + editText3.getText().toString().trim() + editText4.getText().toString().trim();
        if (!Utils.checkValidString(otp)) {
            restClient.showErrorDialog("Please enter OTP.");
            return;
        }
        // The keyboard is hidden before the progress dialog shows, so the dialog is not partly
        // covered.
        Utils.hideKeyboard(this);
        restClient.showProgDialog(getResources().getString(R.string.wait));
        restClient.verifyOTP(otp, phone);
    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        restClient.hideProgDialog();
        String resorce = (String) response;
        // A body that is not JSON is reported with 200 as its code, because the request itself
        // succeeded.
        if (!Utils.checkValidJSON(resorce)) {
            restClient.showFailresponse("Error in verify OTP", 200, response);
            return;
        }
        // verifyOTP answers with request code ApiIds.ID_VERIFYOTP.
        if (requestCode == ApiIds.ID_VERIFYOTP) {
            // A Gson failure on a body that is JSON is not caught in this method.
            ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(resorce, ForgotPasswordDialog.Responsemodel.class);
            if (responsemodel.isError()) {
                restClient.showErrorDialog(responsemodel.getMessage());
                return;
            }
            restClient.showToast(responsemodel.getMessage());
            Intent intent = new Intent(this, RegisterActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity from the task, so Back in
            // RegisterActivity does not return to the OTP or phone-entry screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFailResponse(int requestCode, int errorcode, Object response) {
        restClient.hideProgDialog();
        // The HTTP error code and body are passed straight on for display.
        restClient.showFailresponse("Error in verify OTP", errorcode, response);
    }

    @Override
    public void onRestError(int requestCode, Exception response) {
        restClient.hideProgDialog();
        // An unknown host means the network could not be reached, so it gets the internet message.
        // Any other exception is shown through showExcption.
        if (response instanceof UnknownHostException) {
            restClient.showErrorDialog(getResources().getString(R.string.internetmsg));
        } else {
            restClient.showExcption("Error in verify OTP", response);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
}
