/*
 * Collects a four-digit one-time code from four single-character fields and sends it with the
 * phone number through RestClient.verifyotp. RestClient reports back through the ApiHitListener
 * callbacks in this class. A shared TextWatcher moves focus between the fields as characters are
 * typed or deleted. When the server accepts the code, the dialog stores the phone in preferences,
 * toasts the server message, dismisses itself and then hands itself to the OTPVerifyListner. Every
 * failure path hides the progress dialog first and reports through RestClient.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class DialogOTPVerify extends Dialog implements View.OnClickListener, ApiHitListener, TextWatcher {

    Button tv_verify;
    EditText editText1, editText2, editText3, editText4, editText5, editText6;
    String OTP;
    String phone = "";
    OTPVerifyListner otpVerifyListner;
    Context context;
    DialogOTPVerify dia;
    MyApplication myapp;
    RestClient restClient;

    public DialogOTPVerify(Context context,String phone, OTPVerifyListner otpVerifyListner) {
        super(context);
        this.context = context;
        this.otpVerifyListner = otpVerifyListner;
        this.phone = phone;
        dia = this;
        // The client is created with this dialog as its listener, so each response for a request
        // started here comes back to onSuccessResponse, onFailResponse, onRestError or
        // networkNotAvailable below.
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
        // With cancelling disabled, neither back nor an outside touch closes the dialog; in this
        // class only a successful verification calls dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setOnCancelListener(null);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_otp, null);
        this.setContentView(view);
        editText1 = (EditText) findViewById(R.id.dialog_tv1);
        editText2 = (EditText) findViewById(R.id.dialog_tv2);
         editText3 = (EditText) findViewById(R.id.dialog_tv3);
         editText4 = (EditText) findViewById(R.id.dialog_tv4);

        // One watcher serves all four fields, and afterTextChanged is not told which field
        // changed, so it re-checks every field's length to decide where focus goes.
        editText1.addTextChangedListener(this);
        editText2.addTextChangedListener(this);
        editText3.addTextChangedListener(this);
        editText4.addTextChangedListener(this);

        tv_verify = (Button) view.findViewById(R.id.tv_verify);
        tv_verify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_verify:

                callVerify();

                break;
        }
    }



    private void callVerify() {

        // The code is the plain concatenation of the four fields. If only the first two hold "1"
        // and "2", OTP is "12", and only Utils.checkValidString stands between that partial value
        // and the request.
        String OTP = editText1.getText().toString() + editText2.getText().toString() + editText3.getText().toString() + editText4.getText().toString();
        Log.d("Phone => ", phone);


        if (!Utils.checkValidString(OTP)) {

            restClient.showErrorDialog("Please enter OTP.");
            return;
        }

        // The progress dialog is shown before the request, and every callback hides it before
        // doing anything else, so none of the four paths may skip hideProgDialog.
        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        restClient.verifyotp(phone, OTP);
    }

    @Override
    public void onSuccessResponse(int call, Object response) {

        restClient.hideProgDialog();
        // The cast assumes RestClient delivers the body as a String; anything else throws
        // ClassCastException here.
        String respStr = (String) response;

        if (Utils.checkValidJSON(respStr)) {
            switch (call) {
                // ApiIds.ID_Verifyotp is the call id this dialog expects for verifyotp. Responses
                // with any other id are ignored after the progress dialog is hidden.
                case ApiIds.ID_Verifyotp:


                    // The generic code/message/error model declared in ForgotPasswordDialog is
                    // reused for this response.
                    ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(respStr, ForgotPasswordDialog.Responsemodel.class);

                    if (responsemodel.isError()) {
                        restClient.showErrorDialog(responsemodel.getMessage());
                        return;

                    }
                    // The phone is saved under the key "phone" only after the server reports no
                    // error.
                    AppPrefs.setStringKeyvaluePrefs(getContext(), "phone", phone);

                    restClient.showToast(responsemodel.getMessage());
                    // The dialog is dismissed before the listener runs, so the listener receives a
                    // dialog that is already closed.
                    dismiss();
                    if (otpVerifyListner != null) {
                        otpVerifyListner.Sendsuccess(dia);
                    }

                    break;

            }
        } else {
            // 200 is passed because the request itself succeeded; only the body failed the JSON
            // check.
            restClient.showFailresponse("Error in verify OTP", 200, response);


        }
    }


    @Override
    public void onFailResponse(int call, int status, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in verify OTP", status, response);

    }

    @Override
    public void onRestError(int call, Exception e) {
        restClient.hideProgDialog();
        // UnknownHostException means the host name could not be resolved, which is reported with
        // the no-internet message rather than as a general exception.
        if (e instanceof UnknownHostException) {

            String errMsg = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(errMsg);
        } else {
            restClient.showExcption("Error in verify OTP", e);
        }


    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The checks run in order over all four fields and each can override the previous one.
        // Typing "5" into field 1 while the others are empty moves focus to field 2 and stops
        // there. With fields 1–3 filled, the chain ends on field 4. Once all four are filled, the
        // last check wins and focus returns to field 1.
        if (s.length() == 1) {
            if (editText1.length() == 1) {
                editText2.requestFocus();
            }
            if (editText2.length() == 1) {
                editText3.requestFocus();
            }
            if (editText3.length() == 1) {
                editText4.requestFocus();
            }
            if (editText4.length() == 1) {
                editText1.requestFocus();
            }
        } else if (s.length() == 0) {
            if (editText4.length() == 0) {
                editText3.requestFocus();
            }
            if (editText3.length() == 0) {
                editText2.requestFocus();
            }
            if (editText2.length() == 0) {
                editText1.requestFocus();
            }
        }

    }

    /**
     * Called only after a non-error verify response, once the phone is stored and the dialog
     * dismissed.
     */
    public interface OTPVerifyListner {

        public void Sendsuccess(Dialog dia);

    }



}
