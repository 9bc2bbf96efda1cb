/*
 * Before any request, the constructor reads the user id from the stored user detail. The entered
 * number goes out with that id through RestClient.verifyPhone. A non-error response always closes
 * this dialog. Response code 3 then shows the server message instead of continuing, and any other
 * code opens DialogOTPVerify. When OTP verification succeeds, this dialog is handed to the
 * PhoneVerifyListner, so the caller learns of success only after both steps. Failures hide the
 * progress dialog and report through RestClient.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrevex.Modals.Ridermodal;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.net.UnknownHostException;

/**
 * Dialog that asks for a phone number and, once the server accepts it, opens DialogOTPVerify for
 * that number.
 */
public class DialogPhoneVerify extends Dialog implements View.OnClickListener, ApiHitListener {

    CustomEditText et_phone;
    CustomTextview tv_verify;
    String phone = "";
    String id = "";
    PhoneVerifyListner phoneVerifyListner;
    Context context;
    DialogPhoneVerify dia;
    MyApplication myapp;
    RestClient restClient;

    public DialogPhoneVerify(Context context, String phone,  PhoneVerifyListner phoneVerifyListner) {
        super(context);
        this.context = context;
        this.phone = phone;
        // id is set only when the stored detail has a non-null phone; otherwise it stays "" and an
        // empty id is sent. Appending "" turns the user id into a String whatever its type.
        Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(getContext());
        if (userDetail.getPhone() != null) {
            id = userDetail.getUserid() + "";
        }
        this.phoneVerifyListner = phoneVerifyListner;
        dia = this;
        // This dialog is the client's listener, so verifyPhone results arrive in the callbacks
        // below.
        restClient = new RestClient(context, this);
        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.ForgotPassword_dialog_style;

        params.gravity = Gravity.CENTER;
        this.setTitle(null);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setOnCancelListener(null);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_phoneverificaton, null);
        this.setContentView(view);
        et_phone = (CustomEditText) view.findViewById(R.id.et_phone);


        tv_verify = (CustomTextview) view.findViewById(R.id.tv_verify);
        tv_verify.setOnClickListener(this);
        // The field is prefilled with the number given to the constructor, which the user may edit
        // before verifying.
        et_phone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_verify:

                callVerify();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private void callVerify() {

        // The trimmed text overwrites the phone field so that the response handler opens the OTP
        // dialog with exactly the number that was sent.
        String phone = et_phone.getText().toString().trim();
        this.phone=phone;
        Log.d("Phone => ", phone);
        Log.d("ID => ", id);


        if (!Utils.checkValidString(phone)) {

            restClient.showErrorDialog("Please enter phone number.");
            return;
        }

        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        restClient.verifyPhone(phone, id);
    }

    @Override
    public void onSuccessResponse(int call, Object response) {

        restClient.hideProgDialog();
        String respStr = (String) response;

        if (Utils.checkValidJSON(respStr)) {
            switch (call) {
                // ApiIds.ID_VERIFYPHONE is the call id of verifyPhone. Other ids are ignored.
                case ApiIds.ID_VERIFYPHONE:



                    ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(respStr, ForgotPasswordDialog.Responsemodel.class);

                    if (responsemodel.isError()) {
                        restClient.showErrorDialog(responsemodel.getMessage());
                        return;

                    }


                    // Dismissal happens before the code check, so this dialog closes on any
                    // non-error response, whether the flow stops at code 3 or continues to the OTP
                    // step.
                    dismiss();

                    // Code 3 ends the flow by showing the server message; no OTP dialog is opened
                    // and the listener is not called.
                    if (responsemodel.getCode()==3){

                        restClient.showErrorDialog(responsemodel.getMessage());

                    }else {
                        // Success in the OTP dialog dismisses it and then notifies phoneVerifyListner.
                        DialogOTPVerify dialog = new DialogOTPVerify(context,phone, new DialogOTPVerify.OTPVerifyListner() {
                            @Override
                            public void Sendsuccess(Dialog dia) {
                                // Here dia is the callback parameter, meaning the OTP dialog, not
                                // this class's own dia field; that is why the listener is given
                                // DialogPhoneVerify.this explicitly.
                                dia.dismiss();
                                if (phoneVerifyListner != null) {
                                    phoneVerifyListner.Sendsuccess(DialogPhoneVerify.this);
                                }
                            }
                        });
                        dialog.show();

                    }

                    break;

            }
        } else {
            // 200 is passed because the request itself succeeded; only the body failed the JSON
            // check.
            restClient.showFailresponse("Error in Phone Number", 200, response);


        }
    }


    @Override
    public void onFailResponse(int call, int status, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Phone Number", status, response);

    }

    @Override
    public void onRestError(int call, Exception e) {
        restClient.hideProgDialog();
        // A host-resolution failure is reported as a missing internet connection; other exceptions
        // go to showExcption.
        if (e instanceof UnknownHostException) {

            String errMsg = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(errMsg);
        } else {
            restClient.showExcption("Error in Phone Number", e);
        }


    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    /**
     * Called only after both the phone request and the following OTP verification succeed.
     */
    public interface PhoneVerifyListner {

        public void Sendsuccess(Dialog dia);

    }

}
