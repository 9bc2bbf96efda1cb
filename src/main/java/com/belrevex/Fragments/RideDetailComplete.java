/*
 * Shows the fare breakdown for a finished ride and collects payment by wallet, cash or Razorpay.
 * When the view is first built it fills fields from the locally stored copy of the booking, then
 * sends the detail request that matches bookingType; onSuccessResponse overwrites the fare views
 * from the ID_PAY_DETAIL reply. Pressing pay either posts the payment (ID_PAY) or, for Razorpay,
 * fetches an order id and opens RazorPayActivity; on return, onResume checks the "payForRide"
 * preference, recharges the wallet and an ID_WALLET reply triggers a wallet payment. A successful
 * payment deletes the stored booking and opens the rating screen. setBookingId and setBookingType
 * must be called before the view is created.
 */
package com.belrevex.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.PaymentResponseModel;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.RazorPayActivity;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomTextview;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.razorpay.Checkout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;

/**
 * Registers itself as the ApiHitListener of its RestClient, so every request reply arrives in
 * onSuccessResponse, onFailResponse, onRestError or networkNotAvailable.
 */
public class RideDetailComplete extends Fragment implements View.OnClickListener, ApiHitListener {

    /**
     * Cached root view. onCreateView inflates and fills it only while it is null. When the
     * fragment comes back from the back stack, the old views are reused and setDatadb is skipped,
     * but the detail request is sent again.
     */
    View v;
    RestClient restClient;
    TextView startLocation, endLocation, dateTime, basefare, distance, time,subtotal,total,gst,roundoff;
    /**
     * totalFare is copied from the final fare or the cash amount, with "0" replaced by "1". custid
     * is set to the user id in findViews.
     */
    String bookingId ="",totalFare="",custid;
    Ridermodal.UserDetail userDetail;
    String userId = "";
    String bookingType = "";
    CustomTextview tv_platenumber;
    CustomTextview tv_cabtype;
    CustomTextview tv_pickupaddress, tv_dropaddress, tv_daytime, tv_date, tv_totaltime, tv_totaldistance, tv_waitingtime, tv_totalfare1, tv_walletfare1, tv_cashfare1;
    CustomTextview tv_totalfare, tv_okbtn, tv_pay, extraDistanceText, extraTimeText;
    /**
     * These three formats are only created inside the ID_PAY_DETAIL branch of onSuccessResponse,
     * so they stay null until that reply arrives.
     */
    SimpleDateFormat format;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat1;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat2;
    /**
     * Local database copy of the booking, looked up by bookingId in findViews. It may be null, and
     * every use in setDatadb and goToRating checks for that.
     */
    NotificationModal.NotificationModalDetail bookingFinalmodal;
    LinearLayout payment_info_after_pay, payment_info_cash, previousCancellationLayout,endLocationLayout;
    TextView previouscharge, timeFareText, distanceFareText;
    SharedPreferences sharedPreferences;
    MyApplication myApplication;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    /**
     * The "CASH" default is replaced in onCreateView by the "selectedOption" preference, which
     * falls back to "". An empty or unknown value is therefore paid as cash in onClick.
     */
    String paymentOption = "CASH";
    LeftmenuHandler leftmenuHandler;
    MapHandler mapHandler;
    Context context;
    String mid;
    String orderId;

    public RideDetailComplete() {
        // Required empty public constructor

    }

    /**
     * Must run before onCreateView, because findViews uses bookingId to query the database and to
     * write the "bookingId" preference.
     */
    public void setBookingId(String id) {
        bookingId = id;
    }

    /**
     * Chooses the detail request in onCreateView and the labels in the detail reply. An empty or
     * unmatched value falls through to payDetailApi.
     */
    public void setBookingType(String type) {
        bookingType = type;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // These casts assume the host activity is MainActivity; any other host throws
        // ClassCastException here.
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
        mapHandler = ((MainActivity) getActivity()).getMapHandler();
        myApplication = (MyApplication) getActivity().getApplication();
        restClient = new RestClient(getContext(), this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        context = getActivity();
        // Re-read each time the view is created, so a changed preference takes effect even when
        // the cached view is reused.
        paymentOption = sharedPreferences.getString("selectedOption", "");
        ((MainActivity) getActivity()).hideDailyRental();
        if (v == null) {
            v = inflater.inflate(R.layout.frag_ride_detail_complete, container, false);
            // findViews has to run before setDatadb, because setDatadb writes into the views and
            // reads bookingFinalmodal, both of which findViews sets.
            findViews();
            // Any exception while copying local booking data is only logged, so the screen still
            // appears and waits for the server reply.
            try {
                setDatadb();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Left showing until the detail reply or one of the failure callbacks dismisses it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Processing");
            progressDialog.show();
            mapHandler.setMapType(MapHandler.BOOKING_MAP);
            // Preloads Razorpay checkout resources with the Facebook SDK's application context, so
            // the later payment screen opens faster.
            Checkout.preload(FacebookSdk.getApplicationContext());
        }
        // Runs on every view creation, including reuse of the cached view. Rental bookings hide
        // the previous cancellation row and relabel the fare rows as extra charges.
        if (bookingType.equalsIgnoreCase("rental")) {
            restClient.payDetailRentalApi(bookingId);
            previousCancellationLayout.setVisibility(View.GONE);
            timeFareText.setText("Extra Time Fare");
            distanceFareText.setText("Extra Distance Fare");
        } else if (bookingType.equalsIgnoreCase("oneway")) {
            restClient.payDetailsOneway(bookingId);
        } else if (bookingType.equalsIgnoreCase("round")) {
            restClient.payDetailsRoundTrip(bookingId);
        } else {
            restClient.payDetailApi(bookingId);
        }
        leftmenuHandler.setHeader("Ride Details");
        leftmenuHandler.setMenuVisiblity(false);
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) progressDialog.dismiss();
        leftmenuHandler.setMenuVisiblity(true);
    }
    /**
     * Besides binding the views, this loads the user and the local booking and stores bookingId in
     * the default preferences under "bookingId". It depends on bookingId and myApplication already
     * being set.
     */
    private void findViews() {

        userDetail = AppPrefs.getuserDetail(getActivity());
        userId = String.valueOf(userDetail.getUserid());
        bookingFinalmodal = myApplication.getDatabaseHandler().getsingleBooking(bookingId);
        mid = "YOUR_MERCHANT_ID";
        orderId =bookingId ;
        custid = userId;


        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString("bookingId", bookingId);
        editor.apply();
        previousCancellationLayout = (LinearLayout) v.findViewById(R.id.previousCancellationLayout);
        distanceFareText = (TextView) v.findViewById(R.id.distanceFareText);
        timeFareText = (TextView) v.findViewById(R.id.timeFareText);
        endLocationLayout = (LinearLayout) v.findViewById(R.id.endLocationLayout);
        dateTime = (TextView) v.findViewById(R.id.dateTime);
        startLocation = (TextView) v.findViewById(R.id.startLocation);
        endLocation = (TextView) v.findViewById(R.id.endLocation);
        extraDistanceText = (CustomTextview) v.findViewById(R.id.extraDistanceText);
        extraTimeText = (CustomTextview) v.findViewById(R.id.extraTimeText);

        tv_cabtype = (CustomTextview) v.findViewById(R.id.tv_cabtype);
        tv_platenumber = (CustomTextview) v.findViewById(R.id.tv_platenumber);
        tv_pickupaddress = (CustomTextview) v.findViewById(R.id.tv_pickupaddress);
        previouscharge = (TextView) v.findViewById(R.id.previouscharge);
        tv_dropaddress = (CustomTextview) v.findViewById(R.id.tv_dropaddress);
        tv_daytime = (CustomTextview) v.findViewById(R.id.tv_daytime);
        tv_date = (CustomTextview) v.findViewById(R.id.tv_date);

        tv_totaldistance = (CustomTextview) v.findViewById(R.id.tv_totaldistance);
        tv_totaltime = (CustomTextview) v.findViewById(R.id.tv_totaltime);
        tv_waitingtime = (CustomTextview) v.findViewById(R.id.tv_waitingtime);
        tv_totalfare = (CustomTextview) v.findViewById(R.id.tv_totalfare);
        tv_totalfare1 = (CustomTextview) v.findViewById(R.id.tv_totalfare1);
        tv_walletfare1 = (CustomTextview) v.findViewById(R.id.tv_walletfare1);
        tv_cashfare1 = (CustomTextview) v.findViewById(R.id.tv_cashfare1);
        tv_okbtn = (CustomTextview) v.findViewById(R.id.tv_okbtn);
        basefare = (TextView) v.findViewById(R.id.basefare);
        distance = (TextView) v.findViewById(R.id.distance);
        time = (TextView) v.findViewById(R.id.time);
        total = (TextView) v.findViewById(R.id.total);
        gst = (TextView) v.findViewById(R.id.gst);
        subtotal = (TextView) v.findViewById(R.id.subtotal);
        roundoff = (TextView) v.findViewById(R.id.roundoff);
        tv_pay = (CustomTextview) v.findViewById(R.id.tv_pay);
        payment_info_after_pay = (LinearLayout) v.findViewById(R.id.payment_info_after_pay);
        payment_info_cash = (LinearLayout) v.findViewById(R.id.payment_info_cash);
        tv_okbtn.setOnClickListener(this);
        tv_pay.setOnClickListener(this);

        // WALLET and RazorPay show the after-pay section and CASH shows the cash section. Any
        // other value leaves both sections as the layout defines them.
        if (paymentOption.equalsIgnoreCase("WALLET")) {
            payment_info_after_pay.setVisibility(View.VISIBLE);
            payment_info_cash.setVisibility(View.GONE);

        }
        if (paymentOption.equalsIgnoreCase("CASH")) {
            payment_info_after_pay.setVisibility(View.GONE);
            payment_info_cash.setVisibility(View.VISIBLE);
        }
        if (paymentOption.equalsIgnoreCase("RazorPay")) {
            payment_info_after_pay.setVisibility(View.VISIBLE);
            payment_info_cash.setVisibility(View.GONE);

        }


    }

    /**
     * Fills the screen from the local record so something is visible before the server replies.
     * The ID_PAY_DETAIL reply later overwrites most of the same views.
     */
    private void setDatadb() {
        if (bookingFinalmodal != null) {
            Log.e("setdatadis", "" +bookingFinalmodal.getKmcharges());
            Log.e("final fare", "" +bookingFinalmodal.getFinalfare());


            tv_totaldistance.setText(bookingFinalmodal.getTotal_distance()+" Km");
            tv_totaltime.setText(bookingFinalmodal.getTotal_time()+" min");
            tv_waitingtime.setText("");
            tv_totalfare.setText(bookingFinalmodal.getSubtotal());
            total.setText(bookingFinalmodal.getSubtotal());
            subtotal.setText(bookingFinalmodal.getFinalfare());
            try {
                // Example: a final fare of "120" gives totalFare "120", and "0" gives "1". A null
                // final fare throws inside the try, so totalFare keeps its earlier value.
                if (!bookingFinalmodal.getFinalfare().equalsIgnoreCase("0"))
                {
                    totalFare = bookingFinalmodal.getFinalfare();
                } else {
                    totalFare = "1";
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            // Stores the raw final fare, not the "1" substituted above.
            editor.putString("totalFare", bookingFinalmodal.getFinalfare());
            editor.apply();

        }

        if (bookingFinalmodal != null) {
            tv_cabtype.setText(bookingFinalmodal.getCab_name());
            tv_platenumber.setText(bookingFinalmodal.getPlate_number());



            // The day-time and date views are only filled when the booking date passes
            // Utils.checkValidString; otherwise they keep their layout text.
            if (Utils.checkValidString(bookingFinalmodal.getBooking_date())){
                tv_daytime.setText(Utils.getDayTimeString(bookingFinalmodal.getBooking_date()));
                tv_date.setText(Utils.getDateInSpecificFormat(bookingFinalmodal.getBooking_date()));

            }

        }
        if (bookingFinalmodal != null) {
            tv_pickupaddress.setText(bookingFinalmodal.getPikupaddress());
            tv_dropaddress.setText(bookingFinalmodal.getDropaddress());
        }

    }


    @Override
    public void onClick(View v) {
        // For tv_pay, WALLET and CASH use RestClient's progress dialog, while RazorPay uses this
        // fragment's progressDialog. Any other option, including an empty one, is paid as CASH.
        switch (v.getId()) {

            case R.id.tv_okbtn:
                break;

            case R.id.tv_pay:
                if (paymentOption.equalsIgnoreCase("WALLET")) {
                    restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
                    callPayApi("WALLET");

                } else if (paymentOption.equalsIgnoreCase("CASH")) {
                    restClient.showProgDialog("Wait...");
                    callPayApi("CASH");
                }else if (paymentOption.equalsIgnoreCase("RazorPay")) {
                    progressDialog.show();
                    callPayApi("RazorPay");
                } else {
                    restClient.showProgDialog("Wait...");
                    callPayApi("CASH");
                }
                break;
        }
    }


    /**
     * RazorPay goes through the order-id flow in razorPay. Every other type is posted directly
     * with payApi, and its reply comes back as ID_PAY.
     */
    private void callPayApi(String paymentType) {

        if(paymentType.equalsIgnoreCase("RazorPay")){
            razorPay();
        }
        else {
            restClient.payApi(bookingId, paymentType);
        }

    }

    /**
     * Requests an order id for the amount shown in tv_totalfare1, converted to paise. The amount
     * is only correct after the ID_PAY_DETAIL reply has filled that view.
     */
    private void razorPay() {

        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Redirecting...");
        progressDialog.show();
        // Not cancelable, so the user cannot dismiss the dialog while the order request is in
        // flight.
        progressDialog.setCancelable(false);

        Map<String, String> params = new HashMap<>();
        params.put("user_id","");
        params.put("amount",toPaise(tv_totalfare1.getText().toString()));
        params.put("currency","INR");
        params.put("receipt","1");
        params.put("payment_capture","0");

        // Both callbacks also hide RestClient's dialog, because the retry from the payment-error
        // dialog shows that one before calling this method.
        new PostMethod(ApiUrls.razorPayOrderId, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String responseData) {
                restClient.hideProgDialog();
                try {
                    Log.e("Razor Id",responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    // A reply with an "error" key counts as a failure, and its error.description
                    // is shown. If "error" is not an object, optJSONObject returns null and the
                    // exception is caught below, which still dismisses the dialog.
                    if (jsonObject.has("error")) {
                        progressDialog.dismiss();
                        Toast.makeText(myApplication, jsonObject.optJSONObject("error").optString("description"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Passes the booking id, the same paise amount and the returned order "id"
                        // to RazorPayActivity. The result is picked up through the "payForRide"
                        // preference that onResume checks.
                        Intent intent = new Intent(getContext(), RazorPayActivity.class);
                        intent.putExtra("type", "payForRide");
                        intent.putExtra("bookingId", bookingId);
                        intent.putExtra("amount", toPaise(tv_totalfare1.getText().toString()));
                        intent.putExtra("orderID", jsonObject.optString("id"));
                        getContext().startActivity(intent);
                        progressDialog.dismiss();
                    }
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
     * Converts a rupee string to whole paise with half-up rounding. Examples: "50" gives "5000",
     * "50.5" gives "5050", and "123.456" becomes 12345.6, which rounds to "12346". Text that is
     * not a number only has its dots removed. A null fare throws before the try can help.
     */
    private String toPaise(String fare) {
        try {
            return new BigDecimal(fare.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return fare.replace(".","");
        }
    }

    /**
     * Passes the booking id from the local record when there is one, otherwise the id given to
     * this fragment.
     */
    public void goToRating(){

        Rating_Frag inst = new Rating_Frag();
        inst.setBookingId(bookingFinalmodal != null ? bookingFinalmodal.getBooking_id() : bookingId);
        ((MainActivity) getActivity()).addFragment(inst, true, true, 0);
        progressDialog.dismiss();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onSuccessResponse(int tag, Object result) {
        // Every reply first hides RestClient's dialog and is treated as a String body.
        restClient.hideProgDialog();
        String response = (String) result;

        // Reply to payApi, whether it came from the pay button or from the wallet step triggered
        // by ID_WALLET.
        if (tag == ApiIds.ID_PAY) {


            Gson gson = new Gson();
            try {
                PaymentResponseModel jsonParser = gson.fromJson(response, PaymentResponseModel.class);
                if (jsonParser == null) {
                    progressDialog.dismiss();
                    restClient.showToast("data not parse");
                } else {
                    // When payment fails, a dialog offers a retry through Razorpay. The dialog is
                    // kept in the alertDialog field so its own click listener can dismiss it.
                    if (jsonParser.isError()) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        View dialogView = getLayoutInflater().inflate(R.layout.logout_dialog, null);
                        builder.setView(dialogView);
                        builder.setCancelable(false);
                        ImageView yesBtn = (ImageView) dialogView.findViewById(R.id.yes);
                        ImageView noBtn = (ImageView) dialogView.findViewById(R.id.no);
                        TextView cashPayment = (TextView) dialogView.findViewById(R.id.ok);
                        cashPayment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
                                razorPay();
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // On success, both payment sections are shown and the cash amount is saved
                        // as "totalFare". The local booking is deleted before the rating screen is
                        // opened.
                        payment_info_after_pay.setVisibility(View.VISIBLE);
                        payment_info_cash.setVisibility(View.VISIBLE);
                        // getActivity is null once the fragment is detached, so the preference
                        // write is skipped in that case.
                        if (getActivity() != null) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                            editor.putString("totalFare", jsonParser.getData().getCash_amount());
                            editor.apply();
                        }
                        myApplication.getDatabaseHandler().deleteBooking(bookingId);
                        goToRating();
                        restClient.showToast(jsonParser.getMessage());

                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
                restClient.showToast("JsonSyntaxException");
            }
        }

        // Reply to whichever detail request onCreateView sent. It replaces the values that
        // setDatadb took from the local record.
        if (tag == ApiIds.ID_PAY_DETAIL) {
            Log.e("Payment Details",response);
            progressDialog.dismiss();
            Gson gson = new Gson();
            try {
                PaymentResponseModel jsonParser = gson.fromJson(response, PaymentResponseModel.class);
                if (jsonParser == null) {
                    restClient.showToast("data not parse");
                } else {
                    if (jsonParser.isError()) {
                        restClient.showErrorDialog(jsonParser.getMessage());
                    } else {

                        // Wallet and cash amounts are only written when present, so a missing
                        // value keeps the previous text.
                        if (jsonParser.getData().getWallet_amount() != null) {
                            tv_walletfare1.setText(jsonParser.getData().getWallet_amount());
                        }
                        if (jsonParser.getData().getCash_amount() != null) {
                            tv_cashfare1.setText(jsonParser.getData().getCash_amount());
                            Log.e("cash",jsonParser.getData().getCash_amount());
                        }

                        basefare.setText(jsonParser.getData().getBase_fare());

                        // Rental and oneway read the same extra-charge fields, but oneway shows
                        // the time in hours. Round-trip and other bookings use the regular time
                        // and distance fare fields.
                        if (bookingType.equalsIgnoreCase("rental")) {
                            extraTimeText.setText("Extra Time");
                            extraDistanceText.setText("Extra Distance");
                            time.setText(jsonParser.getData().getExtra_min_rental_charges());
                            distance.setText(jsonParser.getData().getExtra_km_rental_charges());
                            tv_totaldistance.setText(jsonParser.getData().getExtra_km_rental()+" Km");
                            tv_totaltime.setText(jsonParser.getData().getExtra_min_rental()+" min");
                        } else if (bookingType.equalsIgnoreCase("oneway")) {
                            extraTimeText.setText("Extra Time");
                            extraDistanceText.setText("Extra Distance");
                            time.setText(jsonParser.getData().getExtra_min_rental_charges());
                            distance.setText(jsonParser.getData().getExtra_km_rental_charges());
                            tv_totaldistance.setText(jsonParser.getData().getExtra_km_rental()+" Km");
                            tv_totaltime.setText(jsonParser.getData().getExtra_min_rental()+" hour");
                        } else {
                            time.setText(jsonParser.getData().getTimefare());
                            distance.setText(jsonParser.getData().getKmcharges());
                            tv_totaldistance.setText(jsonParser.getData().getTotal_distance()+" Km");
                            tv_totaltime.setText(jsonParser.getData().getTotal_journey_time()+" min");
                        }



                        if (jsonParser.getData().getPrevious_charge().equalsIgnoreCase("0")) {
                            previouscharge.setText("0");
                        } else {
                            previouscharge.setText(jsonParser.getData().getPrevious_charge());
                        }
                        startLocation.setText(jsonParser.getData().getPickupaddress());
                        endLocation.setText(jsonParser.getData().getDropaddress());
                        // When the drop address is empty, the whole end-location row is hidden.
                        if(jsonParser.getData().getDropaddress().equalsIgnoreCase("")||jsonParser.getData().getDropaddress().isEmpty()){
                            endLocationLayout.setVisibility(View.GONE);
                        }
                        format = new SimpleDateFormat("yyyy-MM-dd");
                        timeFormat1 = new SimpleDateFormat("H:mm");
                        timeFormat2 = new SimpleDateFormat("hh:mm a");
                        Calendar calendar = Calendar.getInstance();
                        // booking date arrives in seconds
                        calendar.setTimeInMillis(jsonParser.getData().getBooking_date() *1000L);
                        Date date = calendar.getTime();
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd, h:mm aa");
                            String formattedDate = sdf.format(date);
                            // The value formatted with "yyyy-MM-dd, h:mm aa" is split at the
                            // comma. Only the date part is parsed back; the time comes from
                            // timeFormat2 applied to the same calendar.
                            String[] dateTimeArray = formattedDate.split(",");

                            // The parsed date is midnight of the booking day in the default time
                            // zone. It is only used for the day, month, year and weekday fields.
                            date = format.parse(dateTimeArray[0]);
                            String dd = (String) DateFormat.format("dd", date);
                            String MMM = (String) DateFormat.format("MMM", date);
                            String yy = (String) DateFormat.format("yy", date);
                            String EEE = (String) DateFormat.format("EEE", date);
                            String CC = timeFormat2.format(calendar.getTime());

                            // Produces the pattern "EEE,dd MMM yy, hh:mm a", with no space after
                            // the weekday's comma.
                            String dateString = String.format("%s,%s %s %s, %s", EEE, dd, MMM, yy, CC);
                            dateTime.setText(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        gst.setText(jsonParser.getData().getGST());
                        // tv_totalfare1 is the source of the amount used by razorPay and by the
                        // wallet recharge in onResume.
                        tv_totalfare1.setText(jsonParser.getData().getFinalfare());
                        subtotal.setText(jsonParser.getData().getFinalfare());

                        Log.e("setdatadis", "" +jsonParser.getData().getPer_km_charge());
                        Log.e("final fare", "" +jsonParser.getData().getCash_amount());
                        tv_waitingtime.setText("");
                        tv_totalfare.setText(jsonParser.getData().getSubtotal());
                        total.setText(jsonParser.getData().getSubtotal());

                        // Same "0"-to-"1" substitution as in setDatadb, but based on the cash
                        // amount. A null cash amount is caught and leaves totalFare unchanged.
                        try {
                            if (!jsonParser.getData().getCash_amount().equalsIgnoreCase("0"))
                            {
                                totalFare = jsonParser.getData().getCash_amount();
                            } else {
                                totalFare = "1";
                            }
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
                restClient.showToast("JsonSyntaxException");

            }
        }

        // After the wallet recharge reply, the booking is paid from the wallet. That payment's
        // reply comes back as ID_PAY.
        if(tag == ApiIds.ID_WALLET){

            try {
                restClient.payApi(bookingId, "WALLET");
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();

            }
        }

    }

    @Override
    public void onFailResponse(int tag, int responseCode, Object result) {
        restClient.hideProgDialog();
        progressDialog.dismiss();
        restClient.showFailresponse("Error", responseCode, result);

    }

    @Override
    public void onRestError(int tag, Exception e) {
        restClient.hideProgDialog();
        progressDialog.dismiss();

        if (e instanceof UnknownHostException) {
            String msg = getActivity().getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        } else {

            restClient.showExcption("Error", e);
        }

    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        progressDialog.dismiss();
        restClient.netNotAvail();

    }

    /**
     * Shows a received-payment toast, hides the OK button and shows the pay button.
     */
    public void handleDriverPayment(NotificationModal.NotificationModalDetail driverPushModel) {
        String paymentType = driverPushModel.getPaymentmethod();
        restClient.showToast("Payment successfully received.");
        tv_okbtn.setVisibility(View.GONE);
        tv_pay.setVisibility(View.VISIBLE);


    }

    @Override
    public void onResume() {
        super.onResume();
        String payForRideConfirmed = sharedPreferences.getString("payForRide", "");
        if (payForRideConfirmed.equalsIgnoreCase("1")) {
            progressDialog.setMessage("Payment Confirmation...");
            progressDialog.show();
            restClient.walletRecharge(tv_totalfare1.getText().toString());
            sharedPreferences.edit().putString("payForRide", "0").apply();

        }
    }
}
