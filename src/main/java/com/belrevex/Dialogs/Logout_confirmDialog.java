/*
 * Shows a yes/no logout confirmation and, on yes, starts a logout request whose outcome comes back
 * through the ApiHitListener callbacks this dialog implements. The constructor builds a RestClient
 * with the dialog itself as listener, so those callbacks run here. onClick starts the request, and
 * each callback first hides the progress dialog shown in callLogout. Only a valid response whose
 * error flag is false dismisses the dialog and notifies the LogoutListner; no other outcome calls
 * dismiss here.
 */
package com.belrevex.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.UnknownHostException;

public class Logout_confirmDialog extends Dialog implements View.OnClickListener,ApiHitListener {


    Context context;
    /**
     * Same object as this; kept so the listener callback can receive the dialog.
     */
    Logout_confirmDialog dia;
    CustomTextview tv_nobtn,tv_yesbtn;

    LogoutListner logoutListner;

    MyApplication myapp;
    RestClient restClient;


    public Logout_confirmDialog(Context context, LogoutListner logoutListner) {
        super(context);
        this.context=context;
        this.logoutListner = logoutListner;
        dia=this;
        restClient=new RestClient(context,this);
        // The cast throws ClassCastException unless the application object is a MyApplication.
        myapp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Does the same setup as the Context constructor; this overload is chosen when the caller's
     * static type is an Activity.
     */
    public Logout_confirmDialog(Activity context, LogoutListner logoutListner) {
        super(context);
        this.context=context;
        this.logoutListner = logoutListner;
        dia=this;
        restClient=new RestClient(context,this);
        myapp = (MyApplication) context.getApplicationContext();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView below, or the platform throws, so this
        // order matters.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        setTitle(null);
        // A back press still cancels, but a touch outside does not, so stray taps around the
        // dialog keep it up.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.dialog_logout, null);
        setContentView(view);

        tv_nobtn = (CustomTextview) view.findViewById(R.id.tv_nobtn);
        tv_yesbtn = (CustomTextview) view.findViewById(R.id.tv_yesbtn);
        tv_nobtn.setOnClickListener(this);
        tv_yesbtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // No simply closes; yes leaves the dialog open until a response callback arrives.
        if(v.getId()==R.id.tv_nobtn){
            dismiss();
        }
        else if(v.getId()==R.id.tv_yesbtn){
           callLogout();
        }
    }

    private void callLogout() {
         // Progress is shown before the request; each of the four callbacks hides it first, so any
         // new callback must do the same.
         restClient.showProgDialog(context.getResources().getString(R.string.wait));
        restClient.logoutRider();
    }





    @Override
    public void onSuccessResponse(int REQUEST_TYPE_VALUE, Object result) {
        restClient.hideProgDialog();
        String response = (String) result;
        // Only text that passes Utils.checkValidJSON is parsed; any other text goes to
        // showFailresponse with a fixed code of 200.
        if (Utils.checkValidJSON(response)) {
            // ApiIds.ID_LOGOUT: rider logout request
            if (REQUEST_TYPE_VALUE == ApiIds.ID_LOGOUT) {


                Gson gson;
                GsonBuilder gsonBuilder = new GsonBuilder();
                gson = gsonBuilder.create();
                ForgotPasswordDialog.Responsemodel responsemodel = gson.fromJson(response, ForgotPasswordDialog.Responsemodel.class);

                // A true error flag shows the server message and keeps the dialog open, so the
                // user can retry or press no.
                if (responsemodel.isError()) {

                    restClient.showErrorDialog(responsemodel.getMessage());
                }
                else {
                  restClient.showToast(responsemodel.getMessage());
                    // Dismiss runs before the listener, so the listener receives a dialog that is
                    // already dismissed.
                    dismiss();
                    if(logoutListner!=null){
                        logoutListner.Logoutsuccess(dia);
                    }
                }
            }

        } else {
            restClient.showFailresponse("Error in Logout", 200, result);
        }
    }

    @Override
    public void onFailResponse(int REQUEST_TYPE_VALUE, int responseCode, Object result) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Logout", responseCode, result);
    }

    @Override
    public void onRestError(int REQUEST_TYPE_VALUE, Exception e) {
        restClient.hideProgDialog();
        // An UnknownHostException gets the localized internet message; any other exception is
        // passed on with its details.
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




    /**
     * Implemented by the caller to react after a successful logout; only onSuccessResponse calls
     * it.
     */
    public interface LogoutListner
    {
        void Logoutsuccess(Dialog dialog);
    }
}
