/*
 * Shows the fare breakdown of a booking taken from the JSON passed in the launching intent, then
 * settles payment for it. A tap on pay takes one of two paths: "RazorPay" first asks the server
 * for an order id and hands that to RazorPayActivity; any other payment type is posted directly to
 * the booking payment endpoint. When the screen resumes and the shared preference "payForRide"
 * reads "1", the amount is sent through restClient.walletRecharge, and its ID_WALLET success
 * callback posts the booking payment as "WALLET". A successful payment opens RalleniaRating and
 * finishes this screen. A reply of "Insufficient Amount" offers a dialog that loops back into the
 * RazorPay path. The fields bookingId, rallenia_id, razorPayAmount and progressDialog are shared
 * by all of these steps.
 */
package rallenia.RalleniaActivites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.RazorPayActivity;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.google.gson.JsonSyntaxException;
import com.paytm.pgsdk.easypay.manager.PaytmAssist;

import fcm.NotificationListner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;

/**
 * Acts as both the FCM notification listener and the RestClient callback target. It keeps the
 * booking values read in onCreate in fields so that later network callbacks and onResume can reuse
 * them.
 */
public class RalleniaPaymentDetails extends AppCompatActivity implements NotificationListner, ApiHitListener {
    TextView stationName, bags, date, Time, pay, basefare, wait, cancelcharge, coach, paymentType, tv_Pnrno, totalAmount;
    /**
     * rallenia_id starts as the intent extra and is then replaced by the JSON "rallenia_id" value
     * in onCreate; PayBill sends whichever value it holds at send time.
     */
    String payment_type, rallenia_id = "";
    ProgressDialog progressDialog;
    RestClient restClient;
    String ORDERID, detJson, bookingId;
    Handler mHandler;
    SharedPreferences sharedPreferences;
    Context context;
    Ridermodal.UserDetail userDetail;
    /**
     * razorPayAmount holds estimated_price exactly as the server formatted it, in rupees. razorPay
     * converts it to the smallest unit, while onResume passes it to walletRecharge unconverted.
     */
    String razorPayAmount, custid, orderId, mid;
    View waitingchargeview, waitingtimeview, previousview;
    LinearLayout waitinglay, waitingtimelay, cancellay;
    TextView gst, berth, waitingtime, ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rallenia_payment_details);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        context = this;
        userDetail = AppPrefs.getuserDetail(context);
        mHandler = new Handler();
        // One dialog is shared by razorPay, PayBill and onResume. It may be shown in one of them
        // and dismissed in another.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        // Passing this as the listener routes RestClient results into onSuccessResponse,
        // onFailResponse, onRestError and networkNotAvailable below.
        restClient = new RestClient(context, this);
        stationName = (TextView) findViewById(R.id.stationName);
        bags = (TextView) findViewById(R.id.bags);
        date = (TextView) findViewById(R.id.date);
        waitingchargeview = findViewById(R.id.waitingview);
        waitingtimeview = findViewById(R.id.waitingtimeview);
        previousview = findViewById(R.id.prview);
        waitinglay = findViewById(R.id.waitingchargelay);
        waitingtimelay = findViewById(R.id.waitingtimelay);
        cancellay = findViewById(R.id.cancellay);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        paymentType = (TextView) findViewById(R.id.paymentType);
        tv_Pnrno = (TextView) findViewById(R.id.tv_Pnrno);
        berth = (TextView) findViewById(R.id.berth);
        cancelcharge = (TextView) findViewById(R.id.cancellation);
        wait = (TextView) findViewById(R.id.waiting);
        waitingtime = (TextView) findViewById(R.id.waitingtime);
        basefare = (TextView) findViewById(R.id.base);
        gst = (TextView) findViewById(R.id.gst);
        coach = (TextView) findViewById(R.id.coach);
        ok = (TextView) findViewById(R.id.ok);
        pay = (TextView) findViewById(R.id.pay);

        Time = (TextView) findViewById(R.id.Time);

        bookingId = getIntent().getStringExtra("bookingId");
        payment_type = getIntent().getStringExtra("payment_type");
        rallenia_id = getIntent().getStringExtra("rallenia_id");
        // detJson must be a JSON object string. If it is missing or malformed, the catch below
        // leaves the labels at their layout defaults and razorPayAmount null.
        detJson = getIntent().getStringExtra("detJson");
        mid = "YOUR_PAYTM_MID";
        orderId = bookingId;
        custid = rallenia_id;
        try {
            JSONObject object = new JSONObject(detJson);
            stationName.setText(object.optString("station_code"));
            bags.setText(object.optString("no_of_bags"));
            tv_Pnrno.setText(object.optString("train_name_number"));
            berth.setText(object.optString("berth"));
            wait.setText("₹  " + object.optString("waiting_charge"));
            waitingtime.setText(object.optString("total_waiting_time") + " min");
            gst.setText("₹  " + object.optString("total_gst"));
            // The combined check further down sets the final visibility, so the effects of this
            // block and the next are intermediate. The tests are plain string matches, so a value
            // like "0.00" does not count as zero and its rows stay visible.
            if ((object.optString("total_waiting_time")).equalsIgnoreCase("0")) {
                waitingtimelay.setVisibility(View.GONE);
                waitinglay.setVisibility(View.GONE);
                waitingtimeview.setVisibility(View.GONE);
                waitingchargeview.setVisibility(View.GONE);
            } else {
                waitingtimelay.setVisibility(View.VISIBLE);
                waitinglay.setVisibility(View.VISIBLE);
                waitingtimeview.setVisibility(View.VISIBLE);
                waitingchargeview.setVisibility(View.VISIBLE);
            }
            if ((object.optString("waiting_charge")).equalsIgnoreCase("0")) {
                waitingtimelay.setVisibility(View.GONE);
                waitinglay.setVisibility(View.GONE);
                waitingtimeview.setVisibility(View.GONE);
                waitingchargeview.setVisibility(View.GONE);
            } else {
                waitingtimelay.setVisibility(View.VISIBLE);
                waitinglay.setVisibility(View.VISIBLE);
                waitingtimeview.setVisibility(View.VISIBLE);
                waitingchargeview.setVisibility(View.VISIBLE);
            }
            cancelcharge.setText("₹  " + object.optString("prevoius_cancelled_booking_charge"));
            if ((object.optString("prevoius_cancelled_booking_charge")).equalsIgnoreCase("0")) {
                cancellay.setVisibility(View.GONE);
                previousview.setVisibility(View.GONE);
            } else {
                cancellay.setVisibility(View.VISIBLE);
                previousview.setVisibility(View.VISIBLE);
            }
            // When all three values are "0", every extra row is hidden. Otherwise the cancellation
            // rows follow only the cancellation charge, and all four waiting rows follow only
            // waiting_charge. Example: waiting_charge "0", total_waiting_time "15", charge "20"
            // gives cancellation rows visible and waiting rows hidden.
            if ((object.optString("prevoius_cancelled_booking_charge")).equalsIgnoreCase("0") && (object.optString("waiting_charge")).equalsIgnoreCase("0") && (object.optString("total_waiting_time")).equalsIgnoreCase("0")) {
                cancellay.setVisibility(View.GONE);
                previousview.setVisibility(View.GONE);
                waitingtimelay.setVisibility(View.GONE);
                waitinglay.setVisibility(View.GONE);
                waitingtimeview.setVisibility(View.GONE);
                waitingchargeview.setVisibility(View.GONE);
            } else {
                // Each divider view copies the visibility of its row so that no separator is left
                // dangling.
                cancellay.setVisibility((object.optString("prevoius_cancelled_booking_charge")).equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
                previousview.setVisibility(cancellay.getVisibility());
                waitingtimelay.setVisibility((object.optString("waiting_charge")).equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
                waitinglay.setVisibility(waitingtimelay.getVisibility());
                waitingtimeview.setVisibility(waitingtimelay.getVisibility());
                waitingchargeview.setVisibility(waitingtimelay.getVisibility());
            }
            coach.setText(object.optString("coach"));
            paymentType.setText(object.optString("payment_type"));
            totalAmount.setText(String.format("%s %s", getResources().getString(R.string.currency_symbole), object.optString("estimated_price")));
            // The raw string is kept rather than the formatted label, so it can be converted to an
            // amount later.
            razorPayAmount = object.optString("estimated_price");
            Log.e("coolieid", "" + rallenia_id);
            // This overwrites the intent value logged just above. custid keeps the intent value
            // assigned earlier.
            rallenia_id = object.optString("rallenia_id");
            date.setText(object.optString("booking_date"));
            basefare.setText("₹  " + object.optString("base_fare"));
            Time.setText(object.optString("booking_time"));
            Log.e("payment", object.optString("estimated_price"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds the JSON payment_type. A case-insensitive "RazorPay" takes the
                // online path; any other text is sent verbatim as payment_type to PayBill.
                if (paymentType.getText().toString().equalsIgnoreCase("RazorPay")) {
                    razorPay();
                } else {
                    PayBill(paymentType.getText().toString());
                }
            }
        });

    }

    /**
     * Converts a rupee amount string to paise, rounding half up. For example, "149.5" becomes
     * "14950" and "149.555" becomes 14955.5, which rounds to "14956". If parsing fails, the raw
     * string is returned with "00" appended.
     */
    private String toSmallestUnit(String amount) {
        try {
            return new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return amount + "00";
        }
    }

    /**
     * Creates a payment order on the server, then opens RazorPayActivity with that order id. On
     * success the progress dialog is left showing; onResume dismisses it unless the payment flag
     * is "1".
     */
    private void razorPay() {
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Redirecting...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "");
        // amount is sent in the smallest currency unit
        params.put("amount", toSmallestUnit(razorPayAmount));
        params.put("currency", "INR");
        params.put("receipt", "1");
        params.put("payment_capture", "0");
        new PostMethod(ApiUrls.razorPayOrderId, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String s) {
                // Pairs with the restClient.showProgDialog call in the insufficient-amount dialog,
                // which shows a second progress dialog before calling this method.
                restClient.hideProgDialog();
                try {
                    Log.e("Razor Id", s);
                    JSONObject jsonObject = new JSONObject(s);
                    // An "error" key means the order was refused. If its value is not an object,
                    // the resulting exception lands in the catch, which only dismisses the dialog.
                    if (jsonObject.has("error")) {
                        progressDialog.dismiss();
                        Toast.makeText(context, jsonObject.optJSONObject("error").optString("description"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, RazorPayActivity.class);
                    intent.putExtra("type", "payForRide");
                    intent.putExtra("bookingId", bookingId);
                    intent.putExtra("amount", toSmallestUnit(razorPayAmount));
                    // The server's "id" field is the order id that the checkout screen pays
                    // against.
                    intent.putExtra("orderID", jsonObject.optString("id"));

                    startActivity(intent);
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                restClient.hideProgDialog();
                progressDialog.dismiss();
                error.printStackTrace();
            }
        });
    }

    /**
     * The response body is ignored. Once the call with id ID_WALLET succeeds, the booking is
     * settled from the wallet; other callback ids do nothing.
     */
    public void onSuccessResponse(int callBackNumber, Object response) {
        switch (callBackNumber) {
            case ApiIds.ID_WALLET:
                try {
                    PayBill("WALLET");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The three failure callbacks show different fixed texts, so the toast tells which path
     * failed. None of them retries.
     */
    public void onFailResponse(int callBackNumber, int statusCode, Object error) {
        Toast.makeText(context, "Fail1", Toast.LENGTH_SHORT).show();
    }

    public void onRestError(int callBackNumber, Exception exception) {
        Toast.makeText(context, "Fail2", Toast.LENGTH_SHORT).show();
    }

    public void networkNotAvailable() {
        Toast.makeText(context, "Fail3", Toast.LENGTH_SHORT).show();
    }


    /**
     * The insufficient-amount dialog is kept in a field so that its OK listener, created before
     * create() returns, can dismiss it.
     */
    AlertDialog alertDialog, insufficientAmountDialog;
    String STATUS, CHECKSUMHASH, BANKNAME, TXNAMOUNT, TXNDATE, MID, TXNID, RESPCODE, PAYMENTMODE, BANKTXNID, CURRENCY;


    /**
     * Posts the booking payment with the given type. A reply with error false moves to the rating
     * screen. If the reply has no boolean "error" key, getBoolean throws into the catch and
     * nothing is shown.
     */
    private void PayBill(final String payment) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.bookingPAYMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        Log.e("payment response", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (!object.getBoolean("error")) {
                                Intent intent = new Intent(context, RalleniaRating.class);
                                intent.putExtra("bookingId", bookingId);
                                startActivity(intent);
                                // Finishing here is how the screen closes after a successful
                                // payment, since onBackPressed ignores the back key.
                                finish();
                            } else {
                                // The message is matched by substring. Any other error message is
                                // shown as a toast.
                                if (object.optString("message").contains("Insufficient Amount")) {
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                    View dialogView = getLayoutInflater().inflate(R.layout.logout_dialog, null);
                                    dialogBuilder.setView(dialogView);
                                    dialogBuilder.setCancelable(false);
                                    TextView ok = dialogView.findViewById(R.id.ok);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // OK starts the top-up loop: razorPay, then checkout,
                                            // then onResume with the flag set, then
                                            // walletRecharge, then PayBill("WALLET").
                                            restClient.showProgDialog(getResources().getString(R.string.wait));

                                            razorPay();
                                            insufficientAmountDialog.dismiss();
                                        }
                                    });
                                    insufficientAmountDialog = dialogBuilder.create();
                                    insufficientAmountDialog.show();
                                } else {
                                    Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Each known Volley failure type maps to a toast. NoConnectionError extends
            // NetworkError in Volley, so the NetworkError branch catches it first. Types not
            // listed show nothing.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                volleyError.printStackTrace();
                if (volleyError instanceof NetworkError) {
                    String networkerror = getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(), networkerror, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ServerError) {
                    String servererror = "The server could not be found. Please try again after some time!!";
                    Toast.makeText(getApplicationContext(), servererror, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof AuthFailureError) {
                    String authFailureError = getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(), authFailureError, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ParseError) {
                    String parseerror = getApplicationContext().getResources().getString(R.string.parsingerror);
                    Toast.makeText(getApplicationContext(), parseerror, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof NoConnectionError) {
                    String nointernet = getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(), nointernet, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof TimeoutError) {
                    String connectionTimeout = getApplicationContext().getResources().getString(R.string.connectiontimeout);
                    Toast.makeText(getApplicationContext(), connectionTimeout, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Volley calls this when it builds the request body, so the field values are read at
            // send time, not when PayBill is called. "lan" falls back to an empty string when no
            // language is stored.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("booking_id", bookingId);
                params.put("user_id", String.valueOf(userDetail.getUserid()));
                params.put("lan", sharedPreferences.getString("language", ""));
                params.put("rallenia_id", rallenia_id);
                params.put("payment_type", payment);
                Log.e("payment param", String.valueOf(params));
                return params;
            }
        };
        // The request goes on the queue held by PostMethod. Both listeners run on the main thread,
        // so they can touch views directly.
        PostMethod.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Fetches the booking by id and refreshes only the station and bag labels. A reply without a
     * "data" object throws inside the try and is caught silently.
     */
    private void getPaymentDetails(final String bookingId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.bookingDetails,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        Log.e("detail response", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (!object.getBoolean("error")) {
                                JSONObject jsonObject = object.optJSONObject("data");
                                stationName.setText(jsonObject.optString("station_code"));
                                bags.setText(jsonObject.optString("no_of_bags"));
                            } else {
                                Toast.makeText(RalleniaPaymentDetails.this, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                volleyError.printStackTrace();
                VolleyErrors(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", bookingId);
                Log.e("detail param", String.valueOf(params));
                return params;
            }
        };
        PostMethod.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Same mapping as the inline error listener in PayBill, and the same branch order applies:
     * NoConnectionError is handled by the NetworkError branch.
     */
    private void VolleyErrors(VolleyError volleyError) {
        if (volleyError instanceof NetworkError) {
            String networkerror = getApplicationContext().getResources().getString(R.string.nointernet);
            Toast.makeText(getApplicationContext(), networkerror, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            String servererror = "The server could not be found. Please try again after some time!!";
            Toast.makeText(getApplicationContext(), servererror, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof AuthFailureError) {
            String authFailureError = getApplicationContext().getResources().getString(R.string.nointernet);
            Toast.makeText(getApplicationContext(), authFailureError, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ParseError) {
            String parseerror = getApplicationContext().getResources().getString(R.string.parsingerror);
            Toast.makeText(getApplicationContext(), parseerror, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NoConnectionError) {
            String nointernet = getApplicationContext().getResources().getString(R.string.nointernet);
            Toast.makeText(getApplicationContext(), nointernet, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof TimeoutError) {
            String connectionTimeout = getApplicationContext().getResources().getString(R.string.connectiontimeout);
            Toast.makeText(getApplicationContext(), connectionTimeout, Toast.LENGTH_SHORT).show();
        }
    }

    private NotificationModal.NotificationModalDetail notificationModalDetail;

    /**
     * Stores the latest notification and shows its type after a localized prefix. No navigation or
     * payment state changes.
     */
    @Override
    public void notificationReceive(NotificationModal.NotificationModalDetail notificationModalDetail) {
        this.notificationModalDetail = notificationModalDetail;
        Toast.makeText(context, context.getResources().getString(R.string.cooliepaydet) + notificationModalDetail.getNotification_type(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a non-cancelable dialog with no title. Its OK button pays with whatever text the
     * payment type label currently shows, then closes the dialog.
     */
    public void showpaymentwalletdialog(Activity basecontext1, String response) {
        final Dialog dialog = new Dialog(basecontext1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.cooliewalletpaymentdialog);
        TextView tv_okbtn = dialog.findViewById(R.id.tv_okbtn);
        tv_okbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PayBill(paymentType.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Returning without calling super turns the back key into a no-op, which keeps the user on
     * this screen until payment finishes.
     */
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onResume() {
        // This also runs on first display. The flag then defaults to "", so the else branch just
        // dismisses a dialog that is not yet showing.
        super.onResume();
        // set after returning from a completed RazorPay payment
        if (sharedPreferences.getString("payForRide", "").equalsIgnoreCase("1")) {
            progressDialog.setMessage("Payment Confirmation...");
            // The success callback arrives in onSuccessResponse as ID_WALLET and leads to
            // PayBill("WALLET"). The dialog stays up until that payment reply dismisses it.
            restClient.walletRecharge(razorPayAmount);
            // Resetting the flag to "0" stops a later resume from recharging the same amount
            // again.
            sharedPreferences.edit().putString("payForRide", "0").apply();
        } else {
            progressDialog.dismiss();
        }
    }
}
