/*
 * Runs one Razorpay checkout per launch. onCreate reads the stored user JSON and the type, amount
 * and orderID extras, then opens Checkout at once. On success, type "payForRide" only sets a
 * "payForRide" flag in default shared preferences; any other type requests a wallet recharge and
 * stores the amount. Both branches close the activity, and a payment error shows its message and
 * closes too.
 */
package com.belrevex;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class RazorPayActivity extends AppCompatActivity implements PaymentResultListener, ApiHitListener {

    /**
     * All three come from intent extras; type picks the success branch and amount is used only for
     * wallet recharge.
     */
    String amount,orderID,type;
    Context context;
    RestClient restClient;
    Ridermodal.UserDetail userDetail;
    String bookingId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        restClient = new RestClient(context);
        String userInfo = AppPrefs.getStringKeyvaluePrefs(context, "userdetail");
        // Parsed from the "userdetail" preference; only its first name is used, as the checkout
        // name.
        userDetail = new Gson().fromJson(userInfo, Ridermodal.UserDetail.class);
        type=getIntent().getStringExtra("type");
        amount=getIntent().getStringExtra("amount");
        orderID=getIntent().getStringExtra("orderID");
        startPayment();
    }

    @Override
    public void onPaymentSuccess(String s) {
        Log.e("Razzor Success",s);
        // Compared case-insensitively; any other value, including an empty one, is treated as a
        // wallet recharge.
        if (type.equalsIgnoreCase("payForRide")){
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putString("payForRide","1").apply();
            finish();
        }else {
            // The "amount" preference is written right after the request is sent, whether or not
            // the recharge later succeeds.
            restClient.walletRecharge(amount);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putString("amount", amount).apply();
            finish();
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(context,""+s,Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSuccessResponse(int calltoken, Object response) {
        restClient.hideProgDialog();
        String rideInvoiceResp = (String) response;
        Log.e("Wallet response", rideInvoiceResp);
        if (Utils.checkValidString(rideInvoiceResp)) {
            switch (calltoken) {
                // wallet recharge call
                case ApiIds.ID_WALLET:
                    try {
                        restClient.showErrorDialog("Wallet recharge successfully.");
                        finish();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    @Override
    public void onFailResponse(int calltoken, int reponsecode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Wallet Amount", reponsecode, response);
    }

    @Override
    public void onRestError(int calltoken, Exception e) {
        restClient.hideProgDialog();
        // An unknown host is reported as missing internet; any other exception gets the generic
        // wallet error.
        if (e instanceof UnknownHostException) {
            String msg = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        } else {
            restClient.showExcption("Error in Get Wallet Amount", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }


    /**
     * The checkout options carry the user's first name, the order id and currency INR. If building
     * the options or opening checkout throws, the error is only logged and the activity stays
     * open.
     */
    public void startPayment() {
        final Checkout co = new Checkout();
        co.setImage(R.drawable.logo);
        try {
            JSONObject options = new JSONObject();
            options.put("name", userDetail.getFirstname());
            options.put("order_id", orderID);
            options.put("currency", "INR");

            co.open(RazorPayActivity.this, options);
        } catch (Exception e) {
            Log.e("Fabric", "Error in starting Razorpay Checkout", e);
        }
    }
}
