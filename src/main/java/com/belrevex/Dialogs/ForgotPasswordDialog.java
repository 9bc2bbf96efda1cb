/*
 * Asks for an email address, checks that it is non-empty and matches Android's email pattern,
 * hides the keyboard, shows a progress dialog and calls RestClient.forgotPassword. RestClient
 * reports back through the ApiHitListener callbacks here. A response without the error flag toasts
 * the server message and closes the dialog, while an error response leaves it open with an error
 * dialog. Responsemodel, declared at the end of this class, is also the model the phone and OTP
 * dialogs parse their responses into.
 */
package com.belrevex.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class ForgotPasswordDialog extends Dialog implements View.OnClickListener, ApiHitListener {

    CustomEditText et_email;
    CustomTextview tv_send;

    Context context;
    ForgotPasswordDialog dia;
    MyApplication myapp;
    RestClient restClient;

    public ForgotPasswordDialog(Context context) {
        super(context);
        this.context = context;
        dia = this;
        myapp = (MyApplication) context.getApplicationContext();
        // The client is created with this dialog as listener, so forgotPassword results come back
        // to the callbacks below.
        restClient = new RestClient(context, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_forgot_password, null);
        this.setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.ForgotPassword_dialog_style;

        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.setTitle(null);
        // This dialog can be cancelled by back or an outside touch, unlike the phone and OTP
        // dialogs.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true); // this will cancel on touch
        this.setOnCancelListener(null);

        et_email = (CustomEditText) view.findViewById(R.id.et_email);
        tv_send = (CustomTextview) view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_send:

                callForgotpass();

                break;
        }
    }

    private void callForgotpass() {

        String email = et_email.getText().toString().trim();
        // An empty field and a malformed address get different messages, and both return before
        // any network call.
        if (email.isEmpty()) {

            restClient.showErrorDialog("Please enter email id");
            return;
        } else if (!checkValid(email)) {

            restClient.showErrorDialog("Please enter valid email id");
            return;
        }

        // The cast requires the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        Utils.hideKeyboard((Activity) context);

        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        restClient.forgotPassword(email);
    }

    private boolean checkValid(String str) {
        boolean result = Patterns.EMAIL_ADDRESS.matcher(str).matches();
        return result;
    }

    @Override
    public void onSuccessResponse(int call, Object response) {

        restClient.hideProgDialog();
        String respStr = (String) response;


        // 200 is passed to showFailresponse below when the body fails this check, because the
        // request itself succeeded.
        if (Utils.checkValidJSON(respStr)) {
            switch (call) {
                // ApiIds.ID_FORGOTPASS is the call id of forgotPassword.
                case ApiIds.ID_FORGOTPASS:
                    Responsemodel responsemodel = new Gson().fromJson(respStr, Responsemodel.class);

                    // On an error flag the dialog stays open, so the user can correct the address
                    // and send again.
                    if (responsemodel.isError()) {
                        restClient.showErrorDialog(responsemodel.getMessage());
                        return;

                    }

                    restClient.showToast(responsemodel.getMessage());

                    // The dialog is dismissed only after a non-error response.
                    dismiss();

                    break;

            }
        } else {
            restClient.showFailresponse("Error in Forgotpassword", 200, response);


        }
    }


    @Override
    public void onFailResponse(int call, int status, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Forgotpassword", status, response);

    }
    @Override
    public void onRestError(int call, Exception e) {
        restClient.hideProgDialog();
        // A host-resolution failure is shown with the no-internet message; any other exception
        // goes to showExcption with this dialog's label.
        if (e instanceof UnknownHostException) {

            String errMsg = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(errMsg);
        } else {
            restClient.showExcption("Error in Forgotpassword", e);
        }


    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }





    /**
     * Gson fills code, message and error by field name. A field missing from the JSON keeps its
     * default of 0, null or false, so a body with no "error" key is treated as success.
     */
    public static class Responsemodel {

        int code;
        String message;
        boolean error;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public boolean isError() {
            return error;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
