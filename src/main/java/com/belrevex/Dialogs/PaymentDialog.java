/*
 * Asks the user to pick a payment mode from a spinner. On submit, it either opens the card payment
 * screen or hands the chosen position to the MessageListner and closes. The spinner's selection
 * listener keeps the selected item's text in data, while onClick reads the selected position
 * directly, with position 0 acting as a no-choice entry. The dialog also implements ApiHitListener
 * through its own RestClient; its failure callbacks hide the progress dialog and report the error.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.PayByCard;
import com.belrevex.customview.CustomTextview;

import java.net.UnknownHostException;

public class PaymentDialog extends Dialog implements View.OnClickListener, ApiHitListener {


    Context context;
    PaymentDialog dia;
    CustomTextview tv_submit;
    Spinner paymode_option;

    MessageListner messageListener;

    MyApplication myapp;
    RestClient restClient;
    String bookingid;


    public PaymentDialog (Context context, String bookingid, MessageListner messageListener) {
        super(context);
        this.context = context;
        this.messageListener = messageListener;
        dia = this;
        restClient = new RestClient(context, this);
        myapp = (MyApplication) context.getApplicationContext();
        this.bookingid = bookingid;

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_payment_confirm, null);
        setContentView(view);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        // Order matters: setCanceledOnTouchOutside(true) on the next line sets cancelable back to
        // true, so back presses and outside touches both close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        // findViewById on the dialog finds the views because setContentView has already run.
        tv_submit = (CustomTextview) findViewById(R.id.tv_submit);
        paymode_option = (Spinner) findViewById(R.id.paymode_option);
        paymode_option.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Keeps the picked item's text for the log line on submit; the cast needs the
                // spinner adapter to hold String items, otherwise it throws ClassCastException.
                data = (String) adapterView.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tv_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            int pos = paymode_option.getSelectedItemPosition();
            // Covers both the placeholder at position 0 and Spinner.INVALID_POSITION (-1) when
            // nothing is selected, such as with an empty adapter.
            if (pos <= 0) {
                restClient.showToast("Please select payment option.");
            } else {
                // position 3: pay by card
                if (pos == 3) {
                    // Starts the card screen from the dialog's context and leaves the dialog open,
                    // without calling the listener.
                    Intent intent = new Intent(getContext(), PayByCard.class);
                    getContext().startActivity(intent);

                } else {
                    // Other positions, for example 1 or 2, go to the listener as the raw spinner
                    // index; the listener runs before dismiss.
                    if (messageListener != null) {
                        messageListener.messageShow(this, pos);
                    }
                    Utils.printLog("Save token in prefs" + data);

                    dismiss();
                }
            }
        }
    }

    private void callLogout() {

    }








    @Override
    public void onSuccessResponse(int REQUEST_TYPE_VALUE, Object result) {

    }

    @Override
    public void onFailResponse(int REQUEST_TYPE_VALUE, int responseCode, Object result) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Logout", responseCode, result);
    }

    @Override
    public void onRestError(int REQUEST_TYPE_VALUE, Exception e) {
        restClient.hideProgDialog();
        // No-host errors get the localized internet message; other exceptions are shown with their
        // details.
        if (e instanceof UnknownHostException) {
            String msg = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        } else {
            restClient.showExcption("Error in Logout", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    public interface MessageListner {
        void messageShow(Dialog dialog,int v);
    }

    /**
     * Last spinner text seen by the selection listener; it stays null until onItemSelected first
     * runs.
     */
    String data;



    /**
     * Plain holder for an error flag, a numeric code and a message; as a Gson target, each field
     * binds to the JSON key of the same name.
     */
    public static class Responsemodel {

        boolean error;
        int code;
        String message;

        public boolean isError() {
            return error;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }


    }

}
