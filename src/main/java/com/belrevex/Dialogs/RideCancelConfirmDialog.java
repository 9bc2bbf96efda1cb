/*
 * Asks the user to confirm cancelling a booking whose id appears in the dialog. No dismisses at
 * once. Yes shows a wait spinner and asks restClient to cancel the pending ride in the stored
 * user's language, and the reply comes back through the ApiHitListener methods. A successful reply
 * dismisses the dialog and calls RideCancelsuccess. Error codes 2 and 3 dismiss it and call
 * RideCancelerror, while other errors keep it open and show the message.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class RideCancelConfirmDialog extends Dialog implements View.OnClickListener, ApiHitListener {

    CustomTextview tv_bookingid, tv_yesbtn, tv_nobtn;
    String bookingid = "";
    Context context;
    RideCancelConfirmListner rideCancelConfirmListner;
    RideCancelConfirmDialog dia;
    RestClient restClient;
    MyApplication myapp;

    /**
     * bid is both shown in the label and sent with the cancel request; the listener may be null.
     */
    public RideCancelConfirmDialog(Context cx, String bid, RideCancelConfirmListner rideCancelConfirmListner)
    {
        super(cx);
        context = cx;
        bookingid = bid;
        this.rideCancelConfirmListner = rideCancelConfirmListner;
        dia = this;
        // Passing this routes the cancel result into onSuccessResponse and the other callbacks
        // below.
        restClient = new RestClient(context, this);
        myapp = (MyApplication) context.getApplicationContext();

    }

    @Override
    protected void onCreate(Bundle sis)
    {


        super.onCreate(sis);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        setTitle(null);
        setCancelable(true);
        // Back press closes the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_ridecancelconfirm, null);
        setContentView(layout);

        tv_bookingid = layout.findViewById(R.id.tv_bookingid);
        tv_nobtn = layout.findViewById(R.id.tv_nobtn);
        tv_yesbtn = layout.findViewById(R.id.tv_yesbtn);
        tv_nobtn.setOnClickListener(this);
        tv_yesbtn.setOnClickListener(this);

        tv_bookingid.setText("Booking ID : " + bookingid);
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId()) {
            case R.id.tv_nobtn:
                dismiss();

                break;
            case R.id.tv_yesbtn:
                callRidecancel();
                break;

            default:

        }


    }

    private void callRidecancel() {
        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        // The language sent with the request comes from the saved user detail.
        Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(context);
        String langugage = userDetail.getLanguage();
        restClient.cancelPendingride(bookingid,langugage);
    }

    @Override
    public void onSuccessResponse(int apiCode, Object response) {
        restClient.hideProgDialog();
        String json = (String) response;
        // A body that is not valid JSON is reported as a failure with status 200, since it arrived
        // through the success callback.
        if (Utils.checkValidJSON(json)) {

            switch (apiCode) {

                case ApiIds.ID_CANCELPENDING:
                    // The reply is read with ForgotPasswordDialog's Responsemodel, which supplies
                    // the error flag, code and message used below.
                    ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(json, ForgotPasswordDialog.Responsemodel.class);
                    if (responsemodel.isError()) {
                        // codes 2 and 3 mean the ride can no longer be cancelled; the dialog closes anyway
                        if (responsemodel.code==2||responsemodel.code==3){
                            restClient.showToast(responsemodel.getMessage());
                            dismiss();

                            if (rideCancelConfirmListner != null) {
                                rideCancelConfirmListner.RideCancelerror(RideCancelConfirmDialog.this, bookingid);
                            }

                        }else {
                            // Any other error code leaves the dialog open, so the user can press
                            // Yes again or choose No.
                            restClient.showErrorDialog(responsemodel.getMessage());
                        }


                    } else {
                        // On success the server message is shown as a toast before the dialog
                        // closes and the caller is told.
                        restClient.showToast(responsemodel.getMessage());
                        dismiss();

                        if (rideCancelConfirmListner != null) {
                            rideCancelConfirmListner.RideCancelsuccess(RideCancelConfirmDialog.this, bookingid);
                        }

                    }
                    break;

            }

        } else {
            restClient.showFailresponse("Error in ridecancel", 200, response);

        }

    }

    @Override
    public void onFailResponse(int apiCode, int httpCode, Object response) {
        restClient.hideProgDialog();
        // HTTP failures keep the dialog open and pass the status code and body to restClient.
        restClient.showFailresponse("Error in ridecancel", httpCode, response);
    }

    @Override
    public void onRestError(int apicode, Exception ex) {

        restClient.hideProgDialog();
        // An unknown host shows the no-internet message; any other exception is reported under the
        // ride-cancel label.
        if (ex instanceof UnknownHostException) {
            String msg = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        } else {
            String errortype = "Error in ridecancel";
            restClient.showExcption(errortype, ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    /**
     * Both callbacks run after the dialog has dismissed itself and receive the booking id it was
     * created with.
     */
    public interface RideCancelConfirmListner {
        void RideCancelsuccess(Dialog dialog, String bookingId);

        void RideCancelerror(Dialog dialog, String bookingId);
    }



}
