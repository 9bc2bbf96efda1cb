/*
 * Lets a rider pick an outstation cab between the pickup and drop points given in the launching
 * Intent, either one way or as a round trip. On start it shows the current time as the pickup and
 * fetches one-way cabs. Picking a return time commits leaveOn and returnOn and fetches round-trip
 * cabs, and both result lists feed a CabAdapter in the same RecyclerView. Every date pick goes
 * through getDateTime, which branches on dateTimeType, so each picker sets that field before its
 * dialog opens. A cab choice arrives as a local broadcast, registered in onPostCreate, whose
 * receiver packs the cab and trip details into an Intent for the matching confirmation screen.
 */
package com.belrevex.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrevex.Adapters.CabAdapter;
import com.belrevex.Dialogs.Customdatetimpicker;
import com.belrevex.Modals.CabModal;
import com.belrevex.Modals.CheckFareModal;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;
import volley.VerticalSpaceItemDecoration;

public class Outstation extends AppCompatActivity {

    /**
     * Minimum lead in minutes, passed to both Customdatetimpicker dialogs below.
     */
    public static final int mintimeforScheduleinMinute = 30;
    /**
     * 90 days in minutes: 60 * 24 * 90 = 129,600.
     */
    public static final int maxtimeforScheduleinMinute = 60 * 24 * 90;
    Context context;
    TextView pickUpAddress, dropAddress, price, cabText, packageText, back, pickUpDateTime, dropDateTime;
    String paymentOptions = "Setup Payment", rules = "-1", details = "-1";
    SharedPreferences sharedPreferences;
    Ridermodal.UserDetail userDetail;
    Intent intent1;
    View packageView, cabView;
    RecyclerView cabRecyclerView;
    CabAdapter cabAdapter;
    /**
     * One-way and round-trip results live in separate lists, so the radio buttons can swap
     * adapters without a new request. Each list is cleared and refilled only by its own fetch.
     */
    ArrayList<CabModal> cabModalArrayList = new ArrayList<>(), cabModalRoundArrayList = new ArrayList<>();
    /**
     * cabType starts as "-1" and, like cabName and packageId, is set only by a "cab" broadcast.
     * latitude and longitude hold the pickup and dropLat and dropLng the drop, all kept as the
     * Intent's strings. setMinDate holds the pickup as "dd MMM yyyy, hh:mm a" text, which the
     * return picker parses back.
     */
    String packageId, cabType = "-1", latitude, longitude, dropLat, dropLng, cabName = "", setMinDate, priceForExtraTime, priceForExtraKM;
    CheckFareModal checkFareModal;
    CheckFareModalRest.CheckFareData checkFareData;
    String fromDateTime, toDateTime;
    RadioButton oneWay, roundTrip;
    LinearLayout returnBy;
    /**
     * Epoch milliseconds. tempLeaveOn follows every pickup pick, but leaveOn is copied from it
     * only when a return is picked, so the round-trip request sends the pickup that was in effect
     * when the return was chosen.
     */
    long leaveOn, returnOn, tempLeaveOn;
    boolean isSchedule = false, isTimeSet = true;
    String fromLocalDate, fromLocalTime, fromSelectedDate, fromSelectedTime, toLocalDate, toLocalTime, toSelectedDate, toSelectedTime;
    /**
     * dateTimeType is "from" or "to" and picks the branch of getDateTime that handles the next
     * picker result, which is why each picker's click handler sets it before showing the dialog.
     */
    String leaveByYear, leaveByMonth, leaveByDay, leaveByTime, packageCode, dateTimeType = "from", booking_date;
    int timeInMilliseconds;
    RestClient restClient;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat1;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat2;
    /**
     * myCal is the pickup Calendar: it starts at now, is replaced by each pickup pick, seeds the
     * pickup dialog and is sent to the confirm screen as "calender" millis. tempCal keeps the last
     * return pick.
     */
    Calendar myCal, tempCal;
    SimpleDateFormat format;

    private final int PICK_CONTACT = 55;


    @Override
    @SuppressLint({"ClickableViewAccessibility", "SimpleDateFormat"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstation);
        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        userDetail = AppPrefs.getuserDetail(context);
        restClient = new RestClient(this);


        TextView proceed = findViewById(R.id.proceed);
        back = findViewById(R.id.back);

        pickUpDateTime = findViewById(R.id.pickUpDateTime);
        dropDateTime = findViewById(R.id.dropDateTime);
        returnBy = findViewById(R.id.returnBy);
        roundTrip = findViewById(R.id.roundTrip);
        oneWay = findViewById(R.id.oneWay);

        myCal = Calendar.getInstance();
        // Date-only pattern, also used to parse a date string back so that day, month and year can
        // be formatted separately.
        format = new SimpleDateFormat("yyyy-MM-dd");// set date
        timeFormat1 = new SimpleDateFormat("H:mm");// set time in format(H:mm)
        timeFormat2 = new SimpleDateFormat("hh:mm a");  // set time in format(hh:mm a)
        Date today = myCal.getTime();
        try {
            // Formats now with date and time, keeps the text before the comma and parses it again,
            // which gives a Date at midnight today. Only its day, month and year are read; the
            // time part comes straight from myCal.
            SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd, h:mm aa");
            String str = ss.format(today);
            String[] strArra = str.split(",");
            Date date = format.parse(strArra[0]);
            leaveByDay = (String) DateFormat.format("dd", date); // day
            leaveByMonth = (String) DateFormat.format("MMM", date);   // month = Jun
            leaveByYear = (String) DateFormat.format("yyyy", date); //  year
            leaveByTime = timeFormat2.format(myCal.getTime());  //     time = 05:24 AM
            // Two forms of the pickup: setMinDate keeps the year so the return picker can parse it
            // with "dd MMM yyyy, h:mm aa", and fromDateTime drops it for the label. The "hh" in
            // timeFormat2 writes a leading zero, which the "h" pattern still parses.
            setMinDate = leaveByDay + " " + leaveByMonth + " " + leaveByYear + ", " + leaveByTime;
            fromDateTime = leaveByDay + " " + leaveByMonth + ", " + leaveByTime;
            pickUpDateTime.setText(fromDateTime);
            // Both start at now, so a return picked before any pickup change pairs with the time
            // the screen opened.
            leaveOn = tempLeaveOn = myCal.getTimeInMillis();
        } catch (ParseException e) {
            // On a ParseException, leaveOn and tempLeaveOn stay 0 and the pickup label keeps its
            // layout text; setup goes on regardless.
            e.printStackTrace();
        }
        price = findViewById(R.id.price);
        cabText = findViewById(R.id.cabText);
        cabView = findViewById(R.id.cabView);
        cabRecyclerView = findViewById(R.id.cabRecyclerView);
        cabRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
        cabRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        packageText = findViewById(R.id.packageText);
        dropAddress = findViewById(R.id.dropAddress);
        pickUpAddress = findViewById(R.id.pickUpAddress);
        packageView = findViewById(R.id.packageView);
        // Addresses are shown as given. The four coordinate extras are stored as strings and sent
        // unchanged as request parameters.
        dropAddress.setText(getIntent().getStringExtra("dropAddress"));
        pickUpAddress.setText(getIntent().getStringExtra("pickUpAddress"));

        latitude = getIntent().getStringExtra("pickUpLat");
        longitude = getIntent().getStringExtra("pickUpLng");
        dropLat = getIntent().getStringExtra("dropLat");
        dropLng = getIntent().getStringExtra("dropLng");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        oneWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to the one-way list already fetched, with no new request.
                // roundTrip is unchecked by hand so that only one of the pair shows as checked.
                cabAdapter = new CabAdapter(context, cabModalArrayList, "outstation");
                cabRecyclerView.setAdapter(cabAdapter);
                cabAdapter.notifyDataSetChanged();

                roundTrip.setChecked(false);
                returnBy.setVisibility(View.GONE);
                cabRecyclerView.setVisibility(View.VISIBLE);
            }
        });

        roundTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the return row. The round-trip list appears only once the drop label no
                // longer reads "Select", meaning a return was picked; until then the list is
                // hidden. The list shown is the result of the last round-trip fetch.
                oneWay.setChecked(false);
                returnBy.setVisibility(View.VISIBLE);

                if (!dropDateTime.getText().toString().equalsIgnoreCase("Select")) {
                    cabRecyclerView.setVisibility(View.VISIBLE);

                    cabAdapter = new CabAdapter(context, cabModalRoundArrayList, "outstation round");
                    cabRecyclerView.setAdapter(cabAdapter);
                    cabAdapter.notifyDataSetChanged();

                } else {
                    cabRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        dropDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTimeType = "to";

                // The return picker takes the pickup as its reference, read back from setMinDate
                // rather than from myCal. Its hour of day and millis go to the dialog along with
                // the 30-minute lead.
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, h:mm aa");
                try {
                    Date date1 = format.parse(setMinDate);
                    Calendar mcurrentTime12 = Calendar.getInstance();
                    mcurrentTime12.setTime(date1);
                    // The pickup's hour on a 24-hour clock, e.g. 5:24 PM gives 17.
                    int time24 = mcurrentTime12.get(Calendar.HOUR_OF_DAY);

                    Log.e("Date in milli :: ", timeInMilliseconds + "");

                    new Customdatetimpicker(context, mintimeforScheduleinMinute, time24, date1.getTime(), mcurrentTime12, "outstation to", new Customdatetimpicker.CustomdatetimpickerListner() {
                        @Override
                        public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
                            dialog.dismiss();
                            // getDateTime runs first with dateTimeType "to"; the chosen Calendar
                            // is kept in tempCal afterwards.
                            getDateTime(calendar);
                            tempCal = calendar;
                        }
                    }).show();

                } catch (ParseException e1) {
                    // If setMinDate can't be parsed, no dialog opens.
                    e1.printStackTrace();
                }

            }
        });

        pickUpDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTimeType = "from";
                timeInMilliseconds = 0;

                // The pickup picker passes -1 and 0L where the return picker passes an hour and
                // millis, and myCal as the starting value.
                new Customdatetimpicker(context, mintimeforScheduleinMinute, -1, 0L, myCal, "outstation from", new Customdatetimpicker.CustomdatetimpickerListner() {
                    @Override
                    public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
                        dialog.dismiss();
                        getDateTime(calendar);
                        // myCal is replaced after getDateTime runs. getDateTime reads only the
                        // calendar passed to it, so this order doesn't change the labels.
                        myCal = calendar;
                    }
                }).show();

            }
        });
        // One-way cabs load when the screen opens; round-trip cabs load only after a return time
        // is picked.
        getAllCabs();
    }

    /**
     * Applies a picker result to the pickup or the return fields, chosen by dateTimeType. The same
     * Calendar is formatted as yyyy-MM-dd, H:mm and hh:mm a strings.
     */
    private void getDateTime(Calendar myCalendar) {
        if (dateTimeType.equalsIgnoreCase("from")){
            fromLocalDate = format.format(myCalendar.getTime());// take date from the selected calendar
            fromLocalTime = timeFormat1.format(myCalendar.getTime()); // take time from the selected calendar
            booking_date = new SimpleDateFormat("EEE MMM").format(myCalendar.getTime()); // day and month, e.g. "Sat Dec"
            booking_date.split(" ");
            try {
                // Parses the date back to a Date at midnight so DateFormat can render day, month
                // and year separately; the time always comes from the Calendar.
                Date date = format.parse(fromLocalDate);
                fromSelectedDate = format.format(date);
                fromSelectedTime = timeFormat1.format(myCalendar.getTime());

                //      Set time in format
                leaveByDay = (String) DateFormat.format("dd", date); // day
                leaveByMonth = (String) DateFormat.format("MMM", date);   // month = Jun
                leaveByYear = (String) DateFormat.format("yyyy", date); //  year
                leaveByTime = timeFormat2.format(myCalendar.getTime());  //     time = 05:24 AM
                // Refreshing setMinDate moves the return picker's reference to the new pickup.
                setMinDate = leaveByDay + " " + leaveByMonth + " " + leaveByYear + ", " + leaveByTime;
                fromDateTime = leaveByDay + " " + leaveByMonth + ", " + leaveByTime;
                pickUpDateTime.setText(fromDateTime);
                // A new pickup clears any return: toDateTime becomes empty and the label goes back
                // to "Select", which the roundTrip listener and the receiver read as no return
                // chosen. leaveOn isn't touched here; the new pickup waits in tempLeaveOn until a
                // return is picked.
                toDateTime ="";
                dropDateTime.setText("Select");
                tempLeaveOn =  myCalendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else if (dateTimeType.equalsIgnoreCase("to")){
            toLocalDate = format.format(myCalendar.getTime());// take date from the selected calendar
            toLocalTime = timeFormat1.format(myCalendar.getTime()); // take time from the selected calendar
            booking_date = new SimpleDateFormat("EEE MMM").format(myCalendar.getTime()); // day and month, e.g. "Sat Dec"
            booking_date.split(" ");
            try {
                Date date = format.parse(toLocalDate);
                toSelectedDate = format.format(date);
                toSelectedTime = timeFormat1.format(myCalendar.getTime());

                //      Set time in format
                String leaveByDay = (String) DateFormat.format("dd", date); // day
                String leaveByMonth = (String) DateFormat.format("MMM", date);   // month = Jun
                String leaveByYear = (String) DateFormat.format("yyyy", date); //  year
                String leaveByTime = timeFormat2.format(myCalendar.getTime());  //     time = 05:24 AM
                toDateTime = leaveByDay + " " + leaveByMonth + ", " + leaveByTime;
                dropDateTime.setText(toDateTime);

                // Commits the pending pickup together with the return, then requests round-trip
                // cabs for that pair. The list is made visible at once and refilled when the
                // response arrives.
                leaveOn = tempLeaveOn;
                returnOn = myCalendar.getTimeInMillis();
                getAllCabsRound();
                 cabRecyclerView.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the pickup and drop coordinates and the saved language to the one-way endpoint and
     * rebuilds cabModalArrayList from the reply. The progress dialog can't be cancelled and is
     * dismissed in both callbacks, so the screen stays blocked until one of them runs.
     */
    private void getAllCabs() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // A missing language preference sends an empty string. latitude and longitude carry the
        // drop point; latfrom and lngfrom carry the pickup.
        params.put("lan", sharedPreferences.getString("language", ""));
        params.put("latitude", dropLat);
        params.put("longitude", dropLng);
        params.put("latfrom", latitude);
        params.put("lngfrom", longitude);
        Log.e("outstation Cabs", String.valueOf(params));
        Log.e("OutstationAPI", ApiUrls.outstationOneWay);
        new PostMethod(ApiUrls.outstationOneWay, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String resp) {
                Log.e("outstation Resp", resp);
                // Dismissed before parsing, so a malformed reply still frees the screen.
                progressDialog.dismiss();
                try {
                    JSONObject response = new JSONObject(resp);
                    // optBoolean returns false when "error" is absent, so a reply without that key
                    // counts as success.
                    if (!response.optBoolean("error")) {
                        // The list is cleared only on success, so an error reply or an exception
                        // keeps the previous cabs.
                        cabModalArrayList.clear();
                        // If "data" is missing, optJSONArray returns null and the loop throws; the
                        // catch then shows the generic message.
                        JSONArray jsonArray = response.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CabModal cabModal = new CabModal();
                            // One "id" value fills both the package id and the outstation id.
                            cabModal.setCabPackageId(jsonArray.getJSONObject(i).optString("id"));
                            cabModal.setCabId(jsonArray.getJSONObject(i).optString("code"));
                            cabModal.setCabName(jsonArray.getJSONObject(i).optString("name"));
                            cabModal.setCabType(jsonArray.getJSONObject(i).optString("cab_type"));
                            cabModal.setBaseFare(jsonArray.getJSONObject(i).optString("base_fare"));
                            cabModal.setTaxiFare(jsonArray.getJSONObject(i).optString("taxi_fare"));
                            cabModal.setPerKmCharges(jsonArray.getJSONObject(i).optString("per_km_charges"));
                            cabModal.setCityId(jsonArray.getJSONObject(i).optString("city_id"));
                            cabModal.setOutstationId(jsonArray.getJSONObject(i).optString("id"));
                            cabModal.setTravelTime(jsonArray.getJSONObject(i).optString("expected_time"));
                            cabModal.setDriverAllowances(jsonArray.getJSONObject(i).optString("driver_allowances"));
                            cabModal.setTax(jsonArray.getJSONObject(i).optString("tax"));
                            cabModal.setNightCharges(jsonArray.getJSONObject(i).optString("night_charges"));
                            cabModal.setRules(jsonArray.getJSONObject(i).optString("rules"));
                            cabModal.setEstimatedFare(jsonArray.getJSONObject(i).optString("estimated_fare"));
                            cabModal.setDistance(jsonArray.getJSONObject(i).optString("distance"));
                            cabModal.setTotalTax(jsonArray.getJSONObject(i).optString("tax_and_fees"));
                            cabModal.setPriceForExtraKM(jsonArray.getJSONObject(i).optString("price_for_extra_km"));
                            cabModal.setPriceForExtraTime(jsonArray.getJSONObject(i).optString("price_for_extra_minutes"));
                            cabModal.setCabTime(jsonArray.getJSONObject(i).optString("mintime"));
                            cabModal.setCabImage(jsonArray.getJSONObject(i).optString("image_white"));
                            // The display price is the currency symbol, a space, then taxi_fare as
                            // received, e.g. symbol "X" and taxi_fare "1200" give "X 1200".
                            cabModal.setCabPrice(context.getResources().getString(R.string.currency_symbole) + " " + jsonArray.getJSONObject(i).optString("taxi_fare"));

                            cabModalArrayList.add(cabModal);
                        }
                        // A new adapter replaces whatever list was showing, a round-trip list
                        // included.
                        cabAdapter = new CabAdapter(context, cabModalArrayList, "outstation");
                        cabRecyclerView.setAdapter(cabAdapter);
                        cabAdapter.notifyDataSetChanged();
                    } else {
                        Snackbar.make(cabRecyclerView, response.optString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(cabRecyclerView, "Unable to load cabs, please try again", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(VolleyError error) {
                // A network failure only dismisses the dialog: no message appears and the list
                // stays as it was.
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same request and parsing as getAllCabs, but against the round-trip endpoint and with
     * leave_on and return_on added. It is called only from getDateTime after a return time is
     * picked.
     */
    private void getAllCabsRound() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("lan", sharedPreferences.getString("language", ""));
        params.put("latitude", dropLat);
        params.put("longitude", dropLng);
        params.put("latfrom", latitude);
        params.put("lngfrom", longitude);
        // Both times go as the decimal text of their long millisecond values.
        params.put("leave_on", leaveOn+"");
        params.put("return_on", returnOn+"");
        Log.e("RoundCabs_Params", String.valueOf(params));
        Log.e("RoundAPI", ApiUrls.outstationOneWay);
        new PostMethod(ApiUrls.outstationRoundTrip, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String resp) {
                Log.e("Round Resp", resp);
                progressDialog.dismiss();
                try {
                    JSONObject response = new JSONObject(resp);
                    if (!response.optBoolean("error")) {
                        // Fills only the round-trip list and leaves the one-way list for the
                        // oneWay toggle.
                        cabModalRoundArrayList.clear();
                        JSONArray jsonArray = response.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CabModal cabModal = new CabModal();
                            cabModal.setCabPackageId(jsonArray.getJSONObject(i).optString("id"));
                            cabModal.setCabId(jsonArray.getJSONObject(i).optString("code"));
                            cabModal.setCabName(jsonArray.getJSONObject(i).optString("name"));
                            cabModal.setCabType(jsonArray.getJSONObject(i).optString("cab_type"));
                            cabModal.setBaseFare(jsonArray.getJSONObject(i).optString("base_fare"));
                            cabModal.setTaxiFare(jsonArray.getJSONObject(i).optString("taxi_fare"));
                            cabModal.setPerKmCharges(jsonArray.getJSONObject(i).optString("per_km_charges"));
                            cabModal.setCityId(jsonArray.getJSONObject(i).optString("city_id"));
                            cabModal.setOutstationId(jsonArray.getJSONObject(i).optString("id"));
                            cabModal.setTravelTime(jsonArray.getJSONObject(i).optString("expected_time"));
                            cabModal.setDriverAllowances(jsonArray.getJSONObject(i).optString("driver_allowances"));
                            cabModal.setTax(jsonArray.getJSONObject(i).optString("tax"));
                            cabModal.setNightCharges(jsonArray.getJSONObject(i).optString("night_charges"));
                            cabModal.setRules(jsonArray.getJSONObject(i).optString("rules"));
                            cabModal.setEstimatedFare(jsonArray.getJSONObject(i).optString("estimated_fare"));
                            cabModal.setDistance(jsonArray.getJSONObject(i).optString("distance"));
                            cabModal.setTotalTax(jsonArray.getJSONObject(i).optString("tax_and_fees"));
                            cabModal.setPriceForExtraKM(jsonArray.getJSONObject(i).optString("price_for_extra_km"));
                            cabModal.setPriceForExtraTime(jsonArray.getJSONObject(i).optString("price_for_extra_minutes"));
                            cabModal.setCabTime(jsonArray.getJSONObject(i).optString("mintime"));
                            cabModal.setCabImage(jsonArray.getJSONObject(i).optString("image_white"));
                            cabModal.setCabPrice(context.getResources().getString(R.string.currency_symbole) + " " + jsonArray.getJSONObject(i).optString("taxi_fare"));

                            cabModalRoundArrayList.add(cabModal);
                        }
                        // The tag "outstation round" matches the one the roundTrip listener uses
                        // for this list.
                        cabAdapter = new CabAdapter(context, cabModalRoundArrayList, "outstation round");
                        cabRecyclerView.setAdapter(cabAdapter);
                        cabAdapter.notifyDataSetChanged();
                    } else {
                        Snackbar.make(cabRecyclerView, response.optString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(cabRecyclerView, "Unable to load cabs, please try again", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(VolleyError error) {
                // As in getAllCabs, a failure only releases the screen.
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single unregister removes the receiver from all three actions registered in
        // onPostCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoCodeReceiver);
    }

    /**
     * Receives all three registered actions but acts only on the "type" extra: "cab" opens a
     * confirmation screen for the chosen cab, "outstation" closes this screen, and any other type
     * is ignored.
     */
    private BroadcastReceiver promoCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if (type.equalsIgnoreCase("cab")) {

                // The vehicle id is saved before any check, so it is stored even when the
                // round-trip check below stops navigation.
                sharedPreferences.edit().putString("vehicleId", intent.getStringExtra("cabType")).apply();

                cabType = intent.getStringExtra("cabType");
                cabName = intent.getStringExtra("value");
                packageId = intent.getStringExtra("cabPackageId");
                priceForExtraTime = intent.getStringExtra("priceForExtraTime");
                priceForExtraKM = intent.getStringExtra("priceForExtraKM");
                // The target depends only on oneWay: when it isn't checked, including when neither
                // button is, the round-trip confirmation screen is chosen.
                if (oneWay.isChecked())
                     intent1 = new Intent(context, OutstationConfirmBooking.class);
                else
                    intent1 = new Intent(context, OutstationConfirmRoundBooking.class);

                // Most cab details are passed on from the broadcast; the addresses, coordinates
                // and times come from this screen's state.
                intent1.putExtra("cabImage", intent.getStringExtra("cabImage"));
                intent1.putExtra("pickUpAddress", pickUpAddress.getText().toString());
                intent1.putExtra("dropAddress", dropAddress.getText().toString());
                intent1.putExtra("dropLat", dropLat);
                intent1.putExtra("dropLng", dropLng);
                intent1.putExtra("latitude", latitude);
                intent1.putExtra("longitude", longitude);
                intent1.putExtra("cabType", cabType);
                // The pickup as millis from myCal, i.e. the last pickup pick or the time the
                // screen opened.
                intent1.putExtra("calender", myCal.getTimeInMillis());
                intent1.putExtra("cabName", intent.getStringExtra("value"));
                intent1.putExtra("cabPackageId", intent.getStringExtra("cabPackageId"));
                intent1.putExtra("driverAllowances", intent.getStringExtra("driverAllowances"));
                intent1.putExtra("distance", intent.getStringExtra("distance"));
                intent1.putExtra("tax", intent.getStringExtra("tax"));
                intent1.putExtra("totalTax", intent.getStringExtra("totalTax"));
                intent1.putExtra("nightCharges", intent.getStringExtra("nightCharges"));
                intent1.putExtra("estimatedFare", intent.getStringExtra("estimatedFare"));
                intent1.putExtra("rules", intent.getStringExtra("rules"));
                intent1.putExtra("cityId", intent.getStringExtra("cityId"));
                intent1.putExtra("travelTime", intent.getStringExtra("travelTime"));
                intent1.putExtra("outstationId", intent.getStringExtra("outstationId"));
                intent1.putExtra("baseFare", intent.getStringExtra("baseFare"));
                intent1.putExtra("perKmCharges", intent.getStringExtra("perKmCharges"));
                // Return and pickup go as their label text, so returnByDate is "Select" when no
                // return was picked.
                intent1.putExtra("returnByDate", dropDateTime.getText().toString());
                intent1.putExtra("pickUpDateTime", pickUpDateTime.getText().toString());

                if (oneWay.isChecked()) {
                    startActivity(intent1);
                } else {
                    // A round trip needs a return time, detected from the label text; without one,
                    // only a Snackbar is shown.
                    if (dropDateTime.getText().toString().equalsIgnoreCase("Select"))
                        Snackbar.make(cabRecyclerView,"Please select return by date and time",Snackbar.LENGTH_LONG).show();
                    else
                        startActivity(intent1);
                }

            }
            // Checked separately from "cab", so a type matching neither leaves the screen open.
            if (type.equalsIgnoreCase("outstation")) {
                finish();
            }
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so broadcasts are handled for the activity's
        // whole life, including while another screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("cab"));
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("RentalPromoCode"));
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("outstationCheck"));
    }
}
