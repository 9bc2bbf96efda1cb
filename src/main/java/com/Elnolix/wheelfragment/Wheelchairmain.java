/*
 * Runs a wheelchair booking form inside a support Fragment: onCreateView binds the views, starts
 * the train-list and station-list loads, and wires the listeners. Picking a source station sets
 * SourceName and, once a chair count is typed, posts a fare estimate. That response fills the fare
 * labels, the charge texts and SourceFare or DestinationFare. An optional PNR lookup through
 * Retrofit fills the train, station and passenger-status fields. Submit validates the form, copies
 * the fares of the checked side into the final* fields and opens a terms dialog whose OK posts the
 * booking. A confirmation dialog then clears the shared form state and starts another activity.
 */
package com.Elnolix.wheelfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrevex.Adapters.CustomListAdapter;
import com.belrevex.Dialogs.Customdatepicker1;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.ConnectionDetector;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.activities.MainActivity;
import com.facebook.FacebookSdk;

import rallenia.RalleniaActivites.RalleniaPaymentDetails;
import rallenia.RalleniaActivites.Newdashboard;
import rallenia.modal.BookingHistoryModels;
import rallenia.modal.CustomListModal;
import rallenia.modal.Stationmodel;
import rallenia.retrofit.APIClient;
import rallenia.retrofit.RalleniaBooking;
import rallenia.retrofit.GetFair;
import rallenia.retrofit.GetPNRStatus;
import rallenia.retrofit.ModelclassPnr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import volley.PostMethod;

/**
 * Its own onClick serves three views (status, tv_pnr_change and submit), which are registered near
 * the end of onCreateView. Form state lives in plain fields that the Volley getParams callbacks
 * read. A field changed between a method call and the moment its request body is built is
 * therefore sent with its newer value.
 */
public class Wheelchairmain extends Fragment implements View.OnClickListener {
    private static final String TAG_PNR = "pnr";
    private static final String TAG_LIVETRAIN = "livetrain";
    private static final String TAG_FOOD = "food";
    private static final String TAG_RALLENIA = "rallenia";
    private static final String TAG_MEDICal = "medical";
    /**
     * Both bounds are passed to each Customdatepicker1 that the date and time labels open. 129600
     * minutes is 90 days.
     */
    public static final int maxtimeforScheduleinMinute = 129600, mintimeforScheduleinMinute = 45;
    TextInputLayout PNRLayout, bagsLayout, phonenoll;
    public static int navItemIndex = 0;
    LinearLayout bmain, bl, ll_estimatedfare, layout, bn, cardlinear, ll_check, pl, parentlayout, ll_radio, paymentOptionsLayout, ll_Sorcefare;
    ScrollView scrollview;
    RelativeLayout train, seat;
    Button booknow, booknowbold, booklater, booklaterbold, submit;
    /**
     * usephone is the number sent as passenger_phone. It comes from the profile when the stored
     * preference phone matches, or from a picked contact with its spaces removed. phoneno is given
     * a person's name, never this number.
     */
    String Source, Destination, usephone, number, seatNumbers;
    CardView details, cv_pnrchange, cv_bagschange;
    TextView name, fare, estimate, date, destinationname, stationnam, time, tvsorcefare, tv_bag_change, paymentcashsource, paymentcashdestination, status, tv_pnr_change, totalestimate, tvestimatedfareverify, tvdestination, estimatedFare, tvsorce, tvDestinationfare;
    TextView previous, phoneno;
    public ArrayList<ModelclassPnr> modelclassPnr;
    ImageView dateicon, timeicon;
    AlertDialog b;
    RadioGroup rd_now_source;
    LeftmenuHandler leftmenuHandler;
    EditText trainnumber;
    RestClient restClient;
    /**
     * format gives thisdate as yyyy-MM-dd in getDateTime, which is the form the requests carry.
     * format1 gives only the visible date label, with a three-letter month and a comma before the
     * year.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyyy");
    Context context;
    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList = new ArrayList<>();
    CustomListAdapter customListAdapter;
    ArrayList<CustomListModal> trainName = new ArrayList<>();
    EditText coachname, birthname;
    /**
     * The final* values are filled at submit from SourceFare, SourceName, DestinationFare and
     * DestinationName, depending on which toggle is checked. They are what saveWheelChair sends.
     * With neither toggle checked they keep the values of the previous submit, or their empty
     * start.
     */
    String finalsourcefare = "", finalsourcename = "", finaldestfare = "", finaldestname = "", BookingType = "Now";
    /**
     * Set to true only by the OK button of the serverbusy dialog after a PNR lookup without a
     * train number. No code sets it back to false, so it stays true for the life of this fragment
     * instance and decides how the two toggle handlers look up station codes.
     */
    boolean error = false;
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR), month = calendar.get(Calendar.MONTH), dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH), currentHour = calendar.get(Calendar.HOUR_OF_DAY), currentMinute = calendar.get(Calendar.MINUTE);
    NavigationView navigation;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    DrawerLayout drawer;
    /**
     * thisdate holds the request day as yyyy-MM-dd. Book now sets it to the present day, a picker
     * choice sets it through getDateTime, and the confirmation dialogs reset it to empty. While it
     * is empty, checkboxtwo does not show the estimate panel. booking_date is only logged.
     */
    String booking_date = "", booking_time = "", thisdate = "";
    String DatePNR = "", TdestinationspinnerimePNR = "";
    String SourceName = "";
    /**
     * localtime holds the request time, paired with thisdate. The confirmation resets do not clear
     * it, so after a reset it keeps the time of the last booking until book now or the picker sets
     * it again.
     */
    String localtime = "";
    String DestinationName = "";
    NavigationView navigationView;
    /**
     * SourceFare and DestinationFare hold the raw price text from the last fare response.
     * Unchecking a toggle or a confirmation reset clears them. Submit copies them into
     * finalsourcefare and finaldestfare.
     */
    String SourceFare = "";
    String DestinationFare = "";
    EditText PNR, et_passenger, wheel;
    AutoCompleteTextView destination, source, trainname;
    private Handler mHandler;
    /**
     * Gathers the passenger statuses during a PNR lookup. The confirmation dialogs set it to null,
     * and grtPnrStatus builds a new one before appending, so the order of those two steps matters.
     */
    StringBuilder bookingStatus = new StringBuilder();
    private Dialog dialog;
    SharedPreferences sharedPreferences;
    GetPNRStatus pnrStatus;
    GetFair getFair;
    RalleniaBooking ralleniaBooking;
    /**
     * Request code for the contact pick. onActivityResult switches on this same value, so changing
     * one without the other drops the picked contact.
     */
    private static final int PICK_CONTACT = 55;
    ProgressDialog progressDialog;
    /**
     * timeFormat1 writes the hour without padding, so 9:05 a.m. becomes 9:05:00. Book now uses
     * HH:mm:ss and writes 09:05:00. Either form ends up in localtime. timeFormat2 gives the
     * 12-hour label, 09:05 AM.
     */
    private final SimpleDateFormat timeFormat1 = new SimpleDateFormat("H:mm:ss");
    private final SimpleDateFormat timeFormat2 = new SimpleDateFormat("hh:mm a");
    /**
     * bagprice, Waiting and Cancellation are built from the most recent successful fare response
     * and shown in the terms dialog of saveWheelChair. Until such a response arrives they are
     * null, and those dialog rows are left empty.
     */
    String Cancellation, Waiting, maxweight, bagprice, Selectstation;

    ArrayList<CheckBox> mCheckBoxes = new ArrayList<>();
    /**
     * Holds the stations in the order station() received them, without the "Select Station" header
     * that takes drop-down position 0. A station's index here is therefore its drop-down position
     * minus one. station() clears and refills the list on each response.
     */
    ArrayList<Stationmodel> stationmodelArrayList;
    private String pDialogMessage = "Loading...";
    ProgressDialog pDialog;
    private ConnectionDetector cd;
    String futuredate, futuretime;
    /**
     * Set to "Now" by book now and to "future" by book later. saveWheelChair compares it with
     * "now" ignoring case. Because it starts as "Now", a submit made without pressing either
     * button is treated as an immediate booking.
     */
    String bookingtype = "Now";
    ArrayList<String> paymentList = new ArrayList<>();
    View rootView, arriveview, snackView;
    EditText paymentOption;
    /**
     * checkboxone is the source-side toggle and checkboxtwo the destination-side toggle; their
     * handlers set SourceName or DestinationName and request the matching fare. Both start hidden,
     * but submit still reads their checked state.
     */
    RadioButton checkboxone, checkboxtwo, rbtn_nowsource, rbtn_beforedep;
    Ridermodal.UserDetail userDetail;

    /**
     * Builds the whole form. It binds the views, starts the train and station loads, fills the
     * passenger name and phone from the profile, and attaches every listener. It returns the
     * inflated root. The soft keyboard is hidden on entry, and several fields start hidden until
     * book now, book later or a PNR lookup reveals them.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // attachToRoot is false because the Fragment adds the returned view to its container
        // itself; attaching it here as well would fail.
        rootView = inflater.inflate(R.layout.activity_wheelchairmain, container, false);
        context = getActivity();
        progressDialog = new ProgressDialog(context);

        // The profile is read once per view creation. It supplies the passenger name, the phone
        // check and the user_id of every request, so a profile change made elsewhere shows only
        // after the view is rebuilt.
        userDetail = AppPrefs.getuserDetail(context);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        parentlayout = (LinearLayout) rootView.findViewById(R.id.parentlinear);
        tvsorcefare = (TextView) rootView.findViewById(R.id.tvsorcefare);
        tvsorce = (TextView) rootView.findViewById(R.id.tvsorce);
        bmain = (LinearLayout) rootView.findViewById(R.id.bmain);
        tvdestination = (TextView) rootView.findViewById(R.id.tvdestination);
        tvDestinationfare = (TextView) rootView.findViewById(R.id.tvDestinationfare);
        dateicon = (ImageView) rootView.findViewById(R.id.dateicon);
        arriveview = rootView.findViewById(R.id.arriveview);
        totalestimate = (TextView) rootView.findViewById(R.id.totalestimate);
        layout = (LinearLayout) rootView.findViewById(R.id.lineardate);
        cardlinear = (LinearLayout) rootView.findViewById(R.id.cardlinear);
        pl = (LinearLayout) rootView.findViewById(R.id.pl);
        ll_check = (LinearLayout) rootView.findViewById(R.id.ll_check);
        snackView = rootView.findViewById(R.id.snackView);
        previous = (TextView) rootView.findViewById(R.id.previouscharge);
        timeicon = (ImageView) rootView.findViewById(R.id.timeicon);
        date = (TextView) rootView.findViewById(R.id.date);
        time = (TextView) rootView.findViewById(R.id.time);
        bl = (LinearLayout) rootView.findViewById(R.id.bl);
        bn = (LinearLayout) rootView.findViewById(R.id.bn);
        source = (AutoCompleteTextView) rootView.findViewById(R.id.sourcespinner);
        status = (TextView) rootView.findViewById(R.id.status);
        tv_bag_change = (TextView) rootView.findViewById(R.id.tv_bag_change);
        paymentcashdestination = (TextView) rootView.findViewById(R.id.paymentcashdestination);
        paymentcashsource = (TextView) rootView.findViewById(R.id.paymentcashsource);
        booknow = (Button) rootView.findViewById(R.id.booknow);
        booknowbold = (Button) rootView.findViewById(R.id.booknowbold);
        booklater = (Button) rootView.findViewById(R.id.booklater);
        booklaterbold = (Button) rootView.findViewById(R.id.booklaterbold);
        tv_pnr_change = (TextView) rootView.findViewById(R.id.tv_pnr_change);
        rd_now_source = (RadioGroup) rootView.findViewById(R.id.rd_now_source);
        rbtn_nowsource = (RadioButton) rootView.findViewById(R.id.rbtn_nowsource);
        rbtn_beforedep = (RadioButton) rootView.findViewById(R.id.rbtn_beforedep);
        cv_pnrchange = (CardView) rootView.findViewById(R.id.cv_pnrchange);
        cv_bagschange = (CardView) rootView.findViewById(R.id.cv_bagschange);
        ll_radio = (LinearLayout) rootView.findViewById(R.id.ll_radio);
        details = (CardView) rootView.findViewById(R.id.details);
        PNRLayout = (TextInputLayout) rootView.findViewById(R.id.PNRLayout);
        bagsLayout = (TextInputLayout) rootView.findViewById(R.id.bagsLayout);
        phonenoll = (TextInputLayout) rootView.findViewById(R.id.phonenoll);
        trainnumber = (EditText) rootView.findViewById(R.id.trainnumber);
        checkboxone = (RadioButton) rootView.findViewById(R.id.checkboxone);
        checkboxtwo = (RadioButton) rootView.findViewById(R.id.checkboxtwo);
        coachname = (EditText) rootView.findViewById(R.id.coachname);
        trainname = (AutoCompleteTextView) rootView.findViewById(R.id.trainname);
        birthname = (EditText) rootView.findViewById(R.id.seat);
        stationnam = (TextView) rootView.findViewById(R.id.stationnam);
        destinationname = (TextView) rootView.findViewById(R.id.destinationname);
        et_passenger = (EditText) rootView.findViewById(R.id.et_passenger);
        wheel = (EditText) rootView.findViewById(R.id.wheel);

        if (wheel.getText().toString().length() > 5) {
            Toast.makeText(context, "Only 5 wheelchairs will assign at a time", Toast.LENGTH_SHORT).show();
        }

        phoneno = (TextView) rootView.findViewById(R.id.phoneno);
        PNR = (EditText) rootView.findViewById(R.id.PNR);
        submit = (Button) rootView.findViewById(R.id.submit);
        // The booking card, the arrival views and both toggles start hidden. Book now or book
        // later reveals cardlinear. The toggles stay hidden but can still be checked in code, as
        // the source pick does.
        cardlinear.setVisibility(View.GONE);
        arriveview.setVisibility(View.GONE);
        snackView.setVisibility(View.GONE);
        checkboxone.setVisibility(View.GONE);
        checkboxtwo.setVisibility(View.GONE);
        // trainname() and station() only queue requests. Their lists arrive later in Volley
        // callbacks, each behind a non-cancelable progress dialog. Code that runs right after
        // these calls cannot count on the adapters or stationmodelArrayList being filled.
        trainname();
        // Must exist before station() is called, because that request's response callback clears
        // and refills this list.
        stationmodelArrayList = new ArrayList<Stationmodel>();
        // Returning true consumes the touch, so the field gets no cursor or keyboard from it. Each
        // press shows the station drop-down instead, which keeps the choice to the listed stations
        // rather than typed text.
        source.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    source.showDropDown();
                }
                return true;
            }
        });

        // Handles a station pick. It maps the drop-down position to a station, marks the source
        // side, and asks for the fare once a chair count exists. It never touches the destination
        // fields.
        source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the header, so a pick at position 3 reads stationmodelArrayList
                // index 2. Picking the header leaves srcPos at its earlier value, and the text
                // check below then hides the estimate views.
                if(pos>0){
                    srcPos = pos-1;
                }
                Log.e("SRCPOS",""+srcPos);

                // A pick from the station list checks the hidden source-side toggle, then sets the
                // source code and fare.
                checkboxone.setChecked(true);
                // The line before has just checked the toggle, so this block runs on every pick.
                // It also makes the source side the one submit will send.
                if (checkboxone.isChecked()) {

                try {
                    // The header text has no station behind it. Comparing with it, ignoring case,
                    // separates a real station from the prompt entry.
                    if (!source.getText().toString().equalsIgnoreCase("Select Station")) {
                        arriveview.setVisibility(View.GONE);
                        snackView.setVisibility(View.GONE);
                        checkboxone.setVisibility(View.GONE);
                        checkboxtwo.setVisibility(View.GONE);
                        // The looked-up code becomes SourceName, which both the fare request and,
                        // through submit, the booking carry as source_station_code.
                        SourceName = stationmodelArrayList.get(srcPos).getStationcode();

                        // matches("") is true only for an empty string. After trim, a count made
                        // only of spaces is blank, and then no fare request is sent. The empty
                        // destination code asks the server to price only the source side.
                        if (!wheel.getText().toString().trim().matches("") && checkboxone.isChecked()) {
                            GetFairDetails(SourceName, "", view);
                            ll_estimatedfare.setVisibility(View.VISIBLE);
                        } else if (!wheel.getText().toString().trim().matches("") && checkboxtwo.isChecked()) {
                            GetFairDetails("", DestinationName, view);
                        }
                        Log.e("destination", "" + DestinationName);
                        Log.e("source", "" + SourceName);
                    } else {
                        ll_estimatedfare.setVisibility(View.GONE);
                        arriveview.setVisibility(View.GONE);
                        snackView.setVisibility(View.GONE);
                        checkboxone.setVisibility(View.GONE);
                        checkboxtwo.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A srcPos past the end of the list lands here and leaves SourceName
                    // unchanged. For example, a reload may return fewer stations than before.
                    e.printStackTrace();
                }
            }
        }});
        source.setSelection(0);

        station();

        try {
            SourceName = stationmodelArrayList.get(0).getStationcode();
            Log.e("sourcearray", "" + SourceName);
            DestinationName = stationmodelArrayList.get(0).getStationcode();
            Log.e("Destinationarray", "" + SourceName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler = new Handler();
        paymentOptionsLayout = (LinearLayout) rootView.findViewById(R.id.paymentOptionsLayout);
        tvestimatedfareverify = (TextView) rootView.findViewById(R.id.tvestimatedfareverify);
        // Bound only here, after the source listener above was attached. That listener reads the
        // field when a pick happens, and by then the view creation has finished, so the field is
        // set.
        ll_estimatedfare = (LinearLayout) rootView.findViewById(R.id.ll_estimatedfare);
        paymentOption = (EditText) rootView.findViewById(R.id.paymentOptions);
        checkboxone = (RadioButton) rootView.findViewById(R.id.checkboxone);
        checkboxtwo = (RadioButton) rootView.findViewById(R.id.checkboxtwo);

        // The passenger name starts as the profile first name. The user can edit it, and
        // saveWheelChair sends whatever the field holds at that moment.
        et_passenger.setText(userDetail.getFirstname());

        // The profile phone is used only when it equals, ignoring case, the phone stored under the
        // "phone" preference. Otherwise usephone stays null and phoneno keeps its layout text
        // until a contact is picked.
        if (sharedPreferences.getString("phone", "").equalsIgnoreCase(userDetail.getPhone())){
            Log.e("Ph", sharedPreferences.getString("phone", ""));
                phoneno.setText(userDetail.getFirstname());
                usephone = userDetail.getPhone();
           }

        // The estimate panel and submit start hidden. The source pick, a toggle, book now or
        // later, or a PNR lookup shows them again.
        ll_estimatedfare.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        // Opens the contacts picker filtered to phone entries. Starting it from the Fragment sends
        // the result to this Fragment's onActivityResult under PICK_CONTACT. A device with no
        // activity for this intent throws, and the catch absorbs it.
        phoneno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, PICK_CONTACT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The date label and the time label open the same combined picker with the same bounds.
        // One pick updates both labels together through getDateTime, so date and time cannot drift
        // apart.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Customdatepicker1(getActivity(),
                        mintimeforScheduleinMinute,
                        maxtimeforScheduleinMinute,
                        new Customdatepicker1.CustomdatetimpickerListner() {
                            @Override
                            public void scheduleDateSelected(Dialog dialog, Calendar calendar1) {
                                dialog.dismiss();
                                getDateTime(calendar1);
                            }
                        }).show();
            }
        });

        // Same picker as the date label. Tapping time can also change the day, since getDateTime
        // rewrites thisdate from the same Calendar.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Customdatepicker1(getActivity(),
                        mintimeforScheduleinMinute,
                        maxtimeforScheduleinMinute,
                        new Customdatepicker1.CustomdatetimpickerListner() {
                            @Override
                            public void scheduleDateSelected(Dialog dialog, Calendar calendar1) {
                                dialog.dismiss();
                                getDateTime(calendar1);
                            }
                        }).show();
            }
        });

        // Chooses an immediate booking. It swaps the plain and bold button pair, hides the choice
        // rows and the date row, sets bookingtype to "Now" and stamps thisdate and localtime with
        // the present moment. Later fare and booking requests carry the time of this tap, not the
        // time they are sent.
        booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                booknow.setVisibility(View.GONE);
                booknowbold.setVisibility(View.VISIBLE);
                booklater.setVisibility(View.VISIBLE);
                booklaterbold.setVisibility(View.GONE);
                bmain.setVisibility(View.GONE);
                bl.setVisibility(View.GONE);
                bn.setVisibility(View.GONE);
                cardlinear.setVisibility(View.VISIBLE);
                bookingtype = "Now";
                SimpleDateFormat currentDate = new SimpleDateFormat("EEE, yyyy MMM d, HH:mm:ss");
                String dateTime = currentDate.format(Calendar.getInstance().getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                // thisdate and localtime below both use the current moment.
                thisdate = dateFormat.format(date);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                // HH pads the hour to two digits, unlike getDateTime's H, so "now" times read like
                // 09:05:00.
                localtime = timeFormat.format(date);
                cardlinear.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
            }
        });

        // Chooses a later booking. It shows the date row and sets bookingtype to "future", but
        // leaves thisdate and localtime as they were. They change only when a date is picked, so a
        // later booking submitted without a pick carries the earlier values, which are empty at
        // first.
        booklater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                booklaterbold.setVisibility(View.VISIBLE);
                booklater.setVisibility(View.GONE);
                booknow.setVisibility(View.VISIBLE);
                booknowbold.setVisibility(View.GONE);
                bmain.setVisibility(View.GONE);
                bl.setVisibility(View.GONE);
                bn.setVisibility(View.GONE);
                cardlinear.setVisibility(View.VISIBLE);
                bookingtype = "future";
                cardlinear.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);

            }
        });

        // Clears the chair count and unchecks both toggles. The fare labels, SourceFare,
        // DestinationFare and the charge texts keep their values until the next fare response or
        // reset.
        tv_bag_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheel.setText("");
                checkboxone.setChecked(false);
                checkboxtwo.setChecked(false);
            }
        });
        // The two toggles exclude each other by hand. Checking this one clears the other and
        // DestinationName, so the fare request below carries only a source code and the response
        // fills only the source side.
        checkboxone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkboxtwo.setChecked(false);
                DestinationName = "";
                if (checkboxone.isChecked()) {
                    if (!wheel.getText().toString().trim().matches("")) {
                        ll_estimatedfare.setVisibility(View.VISIBLE);
                    }
                    tvsorce.setVisibility(View.VISIBLE);
                    tvsorcefare.setVisibility(View.VISIBLE);
                    paymentcashsource.setVisibility(View.GONE);
                    paymentcashdestination.setVisibility(View.GONE);
                    tvdestination.setVisibility(View.GONE);
                    tvDestinationfare.setVisibility(View.GONE);
                    // Both branches read the same srcPos entry. Only the first catches a failed
                    // lookup. error is true after the serverbusy dialog was acknowledged.
                    if (!error) {
                        try {
                            SourceName = stationmodelArrayList.get(srcPos).getStationcode();
                            Log.e("SOURCE", "" + srcPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SourceName = stationmodelArrayList.get(srcPos).getStationcode();
                    }
                    // DestinationName was just emptied, so this asks only for the source price.
                    // With srcPos still 0 and no pick made, it prices the first station of the
                    // list.
                    GetFairDetails(SourceName, DestinationName, view);
                } else {
                    SourceName = "";
                    SourceFare = "";
                    if (DestinationName != null) {
                        if (DestinationName.equalsIgnoreCase("")) {
                            ll_estimatedfare.setVisibility(View.GONE);
                            DestinationFare = "";
                        }
                    } else {
                        DestinationName = "";
                    }
                    tvsorce.setVisibility(View.GONE);
                    tvsorcefare.setVisibility(View.GONE);
                    paymentcashsource.setVisibility(View.GONE);
                    ll_radio.setVisibility(View.GONE);
                }
            }
        });

        // Mirrors checkboxone for the destination side, using destPos and clearing SourceName. The
        // fare request goes out whenever the toggle ends checked. The estimate panel appears only
        // when thisdate is set and the chair count is not blank.
        checkboxtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SourceName = "";
                checkboxone.setChecked(false);
                if (checkboxtwo.isChecked()) {
                    if (!error) {
                        try {
                            DestinationName = stationmodelArrayList.get(destPos).getStationcode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DestinationName = stationmodelArrayList.get(destPos).getStationcode();
                    }
                    // An empty thisdate means neither book now nor a picker choice has set a time
                    // since the last reset, so the panel stays hidden even though the fare request
                    // is still sent.
                    if (!thisdate.equalsIgnoreCase("")) {
                        if (!wheel.getText().toString().trim().matches("")) {
                            ll_estimatedfare.setVisibility(View.VISIBLE);
                        }
                    }
                    tvDestinationfare.setVisibility(View.VISIBLE);
                    paymentcashdestination.setVisibility(View.GONE);
                    tvsorce.setVisibility(View.GONE);
                    paymentcashsource.setVisibility(View.GONE);
                    tvsorcefare.setVisibility(View.GONE);
                    GetFairDetails(SourceName, DestinationName, view);
                } else {
                    DestinationName = "";
                    DestinationFare = "";
                    tvdestination.setVisibility(View.GONE);
                    tvDestinationfare.setVisibility(View.GONE);
                    paymentcashdestination.setVisibility(View.GONE);
                    if (SourceName.equalsIgnoreCase("")) {
                        SourceFare = "";
                        ll_estimatedfare.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Both the payment row and its field open the same dialog on press and consume the touch,
        // so the field itself never takes typed text.
        paymentOptionsLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    paymentDialog();
                }
                return true;
            }
        });

        paymentOption.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    paymentDialog();
                }
                return true;
            }
        });

        // Order here is the drop-down order in paymentDialog. The OK check there rejects only text
        // containing "Select", so any of these four entries is accepted.
        paymentList.add("Cash");
        paymentList.add("Wallet");
        paymentList.add("Net Banking");
        paymentList.add("Debit/Credit Card");
        // These three views route to this Fragment's onClick switch, so their ids must match its
        // case labels.
        status.setOnClickListener(this);
        tv_pnr_change.setOnClickListener(this);
        submit.setOnClickListener(this);

        et_passenger.setText(et_passenger.getText().toString());
        phoneno.setText(phoneno.getText().toString());
        wheel.setText(wheel.getText().toString());

        return rootView;

    }

    /**
     * Turns one picked Calendar into every form the screen needs: thisdate and localtime for
     * requests, booking_date for the log, and the two labels. For 2:30 p.m., localtime becomes
     * 14:30:00 and the time label reads 02:30 PM.
     */
    private void getDateTime(Calendar calendar) {
        thisdate = format.format(calendar.getTime());
        localtime = timeFormat1.format(calendar.getTime());
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE, yyyy MMM d, HH:mm:ss");
        booking_date = dateTimeFormat.format(calendar.getTime());
        Log.e("DateTime", booking_date);
        date.setText(format1.format(calendar.getTime()));
        time.setText(timeFormat2.format(calendar.getTime()));
        Log.e("Calendar", thisdate + ":" + localtime);
    }

    /**
     * Posts the chair count and the station codes for a fare estimate; an empty code means that
     * side is not asked for. The response writes shared state that submit and saveWheelChair read
     * later: SourceFare or DestinationFare, bagprice, Waiting and Cancellation. A booking
     * therefore carries the fare of the last response, not a fare computed at submit.
     */
    private void GetFairDetails(final String sourceCode, final String destCode, final View v) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.estimatedPriceCalculatiowheel,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        progressDialog.dismiss();
                        Log.e("estimatedPrice", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws when "error" is missing or not a boolean. The
                            // outer catch then leaves every label and field as it was.
                            if (!jsonObject.getBoolean("error")) {
                                progressDialog.dismiss();
                                try {

                                    // optJSONObject returns null when "data" is missing or not an
                                    // object. The next call on it then throws, and the inner catch
                                    // stops the update wherever it had reached.
                                    bagprice = "Price per Chair: ₹ " + jsonObject.optJSONObject("data").optString("price_per_wheelchair");

                                    // A missing key gives an empty string, and a JSON null gives
                                    // the text "null" from optString. Both fall back to the 0
                                    // wording, and the same pattern follows for the waiting and
                                    // cancellation charges.
                                    if (jsonObject.optJSONObject("data").optString("price_per_wheelchair").equalsIgnoreCase("") || jsonObject.optJSONObject("data").optString("price_per_wheelchair").equalsIgnoreCase("null")) {
                                        bagprice = "Price per Chair:₹ 0";
                                    }

                                    Waiting = "Waiting charge: ₹ " + jsonObject.optJSONObject("data").optString("waiting_charge") + "/ min(After 30 min)";

                                    if (jsonObject.optJSONObject("data").optString("waiting_charge").equalsIgnoreCase("") || jsonObject.optJSONObject("data").optString("waiting_charge").equalsIgnoreCase("null")) {
                                        Waiting = "Waiting charge:₹ 0/min(After 30 min)";
                                    }

                                    Cancellation = "Cancellation charge: ₹ " + jsonObject.optJSONObject("data").optString("cancellation_charge") + "(After confirmation)";

                                    if (jsonObject.optJSONObject("data").optString("cancellation_charge").equalsIgnoreCase("") || jsonObject.optJSONObject("data").optString("cancellation_charge").equalsIgnoreCase("null")) {
                                        Cancellation = "Cancellation charge:₹ 0(After confirmation)";
                                    }

                                    Log.e("bag", "" + bagprice);
                                    Log.e("wait", "" + Waiting);
                                    Log.e("cancel", "" + Cancellation);
                                    // Runs when no source was asked for, or when the response
                                    // priced it. A source that was asked for but got no price
                                    // counts as out of service, which zeroes the total and hides
                                    // the earlier-charge row. With no source asked and no price,
                                    // nothing here changes.
                                    if ("".equals(sourceCode) || jsonObject.optJSONObject("data").has("source_price")) {
                                        if (jsonObject.optJSONObject("data").has("source_price")) {

                                            tvsorce.setText(String.format("%s %s", getResources().getString(R.string.currency_symbole), jsonObject.optJSONObject("data").optString("source_price")));

                                            SourceFare = jsonObject.optJSONObject("data").optString("source_price");

                                            // optInt yields 0 for a missing or non-numeric value.
                                            // With source_price 120 and
                                            // previous_cancellation_charge 30, the total reads ₹
                                            // 150 and the earlier-charge row shows ₹ 30. With
                                            // source_price "abc", the total is just the previous
                                            // charge.
                                            int sourcePrice = jsonObject.optJSONObject("data").optInt("source_price");
                                            int previousCharge = jsonObject.optJSONObject("data").optInt("previous_cancellation_charge");

                                            int all = sourcePrice + previousCharge;
                                            totalestimate.setText("₹ " + all);
                                            // The earlier-charge row is hidden only when the
                                            // server sends exactly "0". Any other value shows it
                                            // again with the optInt value.
                                            if (jsonObject.optJSONObject("data").optString("previous_cancellation_charge").equalsIgnoreCase("0")) {
                                                pl.setVisibility(View.GONE);
                                            } else {
                                                previous.setText("₹ " + previousCharge);
                                                pl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        tvsorce.setText("Source is Not in Service");
                                        totalestimate.setText("₹ 0");
                                        paymentcashsource.setVisibility(View.GONE);
                                        pl.setVisibility(View.GONE);
                                    }

                                    // Runs after the source block and writes the same
                                    // totalestimate, so a destination price replaces the source
                                    // total. With destCode empty and no destination_price, the
                                    // block does nothing and the source total stays. A destination
                                    // asked for but unpriced sets the total to ₹ 0 even if the
                                    // source was priced.
                                    if ("".equals(destCode) || jsonObject.optJSONObject("data").has("destination_price")) {
                                        if (jsonObject.optJSONObject("data").has("destination_price")) {
                                            tvDestinationfare.setText(String.format("%s %s", getResources().getString(R.string.currency_symbole), jsonObject.optJSONObject("data").optString("destination_price")));
                                            DestinationFare = jsonObject.optJSONObject("data").optString("destination_price");

                                            int previousCharge = jsonObject.optJSONObject("data").optInt("previous_cancellation_charge");
                                            // The same sum as the source side: destination_price
                                            // 200 and previous charge 0 give ₹ 200, and the
                                            // previous-charge row is hidden because the text is
                                            // "0".
                                            int total = jsonObject.optJSONObject("data").optInt("destination_price") + previousCharge;

                                            totalestimate.setText("₹ " + total);
                                            if (jsonObject.optJSONObject("data").optString("previous_cancellation_charge").equalsIgnoreCase("0")) {
                                                pl.setVisibility(View.GONE);
                                            } else {
                                                previous.setText("₹ " + previousCharge);
                                                pl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        tvDestinationfare.setText("Destination is Not in Service");
                                        totalestimate.setText("₹ 0");
                                        paymentcashdestination.setVisibility(View.GONE);
                                        pl.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A response flagged as an error shows the fillfield message,
                                // anchored to the view that triggered the request. The labels keep
                                // the values from an earlier response.
                                Snackbar.make(v, R.string.fillfield, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        volleyError.printStackTrace();
                        // Each listed Volley error type maps to a toast. NoConnectionError is a
                        // subclass of NetworkError, so the first branch takes it with the same
                        // nointernet text. A plain VolleyError of none of these types shows
                        // nothing.
                        if (volleyError instanceof NetworkError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            String message = "The server could not be found. Please try again after some time!!";
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ParseError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.parsingerror);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NoConnectionError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof TimeoutError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.connectiontimeout);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the body, so the date, time, language and
                // chair count are read then. thisdate and localtime are joined by a space, giving
                // yyyy-MM-dd followed by a time such as 14:30:00. Before any choice both are empty
                // and datetime is a single space.
                params.put("datetime", thisdate + " " + localtime);
                params.put("destination_station_code", destCode);
                // An unset language preference sends lan as an empty value rather than leaving the
                // key out.
                params.put("lan", sharedPreferences.getString("language", ""));

                params.put("user_id", String.valueOf(userDetail.getUserid()));
                params.put("source_station_code", sourceCode);

                params.put("total_chair", wheel.getText().toString());

                Log.e("price param", String.valueOf(params));
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = PostMethod.getRequestQueue(FacebookSdk.getApplicationContext());
        // Each call cancels the earlier fare request, so only the latest response sets the labels.
        if (fareRequest != null) {
            fareRequest.cancel();
        }
        // Remembered so the next call can cancel this request if it has not been delivered yet.
        fareRequest = stringRequest;
        requestQueue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status:
                // An empty chair count blocks the PNR lookup, hides submit and puts the error on
                // the wheel field. The PNR field's own error is cleared so only one message shows.
                if (wheel.getText().toString().equalsIgnoreCase("") || wheel.getText().toString().isEmpty()) {
                    wheel.setError(FacebookSdk.getApplicationContext().getResources().getString(R.string.numwhel));
                    submit.setVisibility(View.GONE);
                    PNRLayout.setErrorEnabled(false);
                } else {
                    grtPnrStatus();
                }
                break;

            case R.id.tv_pnr_change:
                // Resets the PNR result area. It clears the number and hides the details card, the
                // estimate panel, the payment row, the status trigger and submit. The station
                // codes, fares and final* values are untouched.
                PNR.setText("");
                tv_pnr_change.setVisibility(View.GONE);
                details.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                ll_estimatedfare.setVisibility(View.GONE);
                paymentOptionsLayout.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                break;

            case R.id.submit:

                // Checks run in order (chair count, contact, train) and stop at the first empty
                // field, so each tap shows one error. phoneno holds the contact's name, so only
                // its emptiness is checked; the number sent is usephone.
                if (wheel.getText().toString().equalsIgnoreCase("") || wheel.getText().toString().isEmpty()) {
                    wheel.setError(FacebookSdk.getApplicationContext().getResources().getString(R.string.numwhel));
                } else {
                    submit.setVisibility(View.VISIBLE);
                    if (phoneno.getText().toString().equalsIgnoreCase("") || phoneno.getText().toString().isEmpty()) {
                        phonenoll.setError(FacebookSdk.getApplicationContext().getResources().getString(R.string.entermb));
                    } else {
                        if (trainname.getText().toString().equalsIgnoreCase("") || trainname.getText().toString().isEmpty()) {
                            trainname.setError(FacebookSdk.getApplicationContext().getResources().getString(R.string.trainblank));
                        } else {

                            // Both toggles checked sends both sides, and one toggle sends its side
                            // and empties the other. Neither checked keeps the final* values of
                            // the previous submit, or the empty strings from the start or a
                            // confirmation reset.
                            if (checkboxone.isChecked() && checkboxtwo.isChecked()) {
                                finalsourcefare = SourceFare;
                                finalsourcename = SourceName;
                                finaldestfare = DestinationFare;
                                finaldestname = DestinationName;
                            } else if (checkboxtwo.isChecked()) {
                                finaldestfare = DestinationFare;
                                finaldestname = DestinationName;
                                finalsourcefare = "";
                                finalsourcename = "";
                            } else if (checkboxone.isChecked()) {
                                finalsourcefare = SourceFare;
                                finalsourcename = SourceName;
                                finaldestfare = "";
                                finaldestname = "";
                            }

                            // v, the submit button, is passed on so the booking's error Snackbar
                            // has a view to attach to.
                            saveWheelChair(getActivity(), "", v);


                            phonenoll.setErrorEnabled(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Looks up the PNR text through Retrofit while a non-cancelable progress dialog is shown. On
     * Android, Retrofit delivers enqueue callbacks on the main thread, so both callbacks change
     * views directly.
     */
    private void grtPnrStatus() {
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Your Request is in process...");
        progressDialog.show();
        progressDialog.setCancelable(false);

        Call<GetPNRStatus> call = APIClient
                .getClient()
                .pnrStatus(PNR.getText().toString());

        call.enqueue(new Callback<GetPNRStatus>() {
            @Override
            public void onResponse(Call<GetPNRStatus> call, retrofit2.Response<GetPNRStatus> response) {
                progressDialog.dismiss();

                try {
                    pnrStatus = response.body();
                    // A body with a train number counts as found. A null body throws on this call
                    // and goes to the catch below, which shows the status trigger again.
                    if (pnrStatus.getTrainNumber() != null) {
                        PNRLayout.setErrorEnabled(false);
                        status.setVisibility(View.GONE);
                        cv_bagschange.setVisibility(View.VISIBLE);
                        cv_pnrchange.setVisibility(View.VISIBLE);
                        tv_pnr_change.setVisibility(View.VISIBLE);
                        details.setVisibility(View.VISIBLE);
                        // Both toggles and both radio buttons are cleared, so a new PNR starts
                        // with no side chosen and the next fare request depends on a fresh pick.
                        checkboxone.setChecked(false);
                        checkboxtwo.setChecked(false);
                        rbtn_nowsource.setChecked(false);
                        rbtn_beforedep.setChecked(false);
                        submit.setClickable(true);
                        tv_bag_change.setVisibility(View.VISIBLE);
                        submit.setEnabled(true);
                        submit.setVisibility(View.VISIBLE);
                        trainname.setText(pnrStatus.getTrainNumber());
                        stationnam.setText(pnrStatus.getSrcname());
                        destinationname.setText(pnrStatus.getDestname());

                        try {
                            // start a fresh status text for this PNR
                            bookingStatus = new StringBuilder();
                            // Two passengers with statuses A and B give "Passenger 1 => A ::
                            // Passenger 2 => B :: ", since seatNumbers takes the whole builder
                            // after each append. With no passengers the loop does not run, and
                            // seatNumbers keeps whatever it held before.
                            for (int i = 0; i < pnrStatus.getPassengerDetailsArrayList().size(); i++) {
                                seatNumbers = bookingStatus.append("Passenger ").append(i + 1).append(" => ").append(pnrStatus.getPassengerDetailsArrayList().get(i).getCurrentStatus()).append(" :: ").toString();
                            }

                            birthname.setText(seatNumbers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        trainnumber.setText(pnrStatus.getName());

                    } else {
                        // A body without a train number shows serverbusy. Its OK sets error, which
                        // the toggle handlers read, and the form stays open for manual entry with
                        // the date and time labels reset.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(R.string.serverbusy);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                error = true;
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        details.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.VISIBLE);

                        date.setText("Select date");
                        time.setText("Select time");
                    }
                } catch (Exception e) {
                    // Any exception on the found path, including a null body, lands here after
                    // some views may already have changed. The form returns to the lookup state:
                    // the status trigger, details and submit are shown, and the change cards are
                    // hidden.
                    e.printStackTrace();
                    date.setText("Select date");
                    time.setText("Select time");
                    status.setVisibility(View.VISIBLE);
                    cv_bagschange.setVisibility(View.GONE);
                    cv_pnrchange.setVisibility(View.GONE);
                    tv_pnr_change.setVisibility(View.GONE);
                    details.setVisibility(View.GONE);
                    tv_bag_change.setVisibility(View.GONE);
                    details.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                }
            }

            // Only a failure whose message contains the failconct string shows the no-internet
            // toast. Other failures, and failures with no message, are only logged.
            @Override
            public void onFailure(Call<GetPNRStatus> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
                if(t.getMessage() != null && t.getMessage().contains(FacebookSdk.getApplicationContext().getResources().getString(R.string.failconct))){
                    Toast.makeText(context, R.string.failinternet, Toast.LENGTH_LONG).show();
                }
                Log.e("message", String.valueOf(t.getMessage()));
                Log.e("Localised message", String.valueOf(t.getLocalizedMessage()));
                Log.e("cause", String.valueOf(t.getCause()));
            }
        });
    }


    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    /**
     * null until the first GetFairDetails call. After that it refers to the request last queued,
     * even once finished; cancelling a finished request has no effect.
     */
    private StringRequest fareRequest;

    /**
     * Each call builds a new dialog and replaces the dialog field. The list comes from
     * paymentList. The choice is copied into paymentOption only when OK is tapped with text that
     * does not contain "Select", and that also reveals the estimate panel and renames submit.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void paymentDialog() {
        dialog = new Dialog(context);
        View dialog_layout = getLayoutInflater().inflate(R.layout.payment_option_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialog_layout);
        // The transparent window background lets the layout's own shape show, and the animation
        // style sets how the dialog enters and leaves.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.ForgotPassword_dialog_style;

        fare = (TextView) dialog_layout.findViewById(R.id.fare);
        fare.setVisibility(View.VISIBLE);
        AutoCompleteTextView paymentOptions = (AutoCompleteTextView) dialog_layout.findViewById(R.id.paymentOptions);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, paymentList);
        paymentOptions.setAdapter(adapter);

        // Opens the list on press and consumes the touch, so the field shows the fixed choices
        // instead of a keyboard for typed text.
        paymentOptions.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    paymentOptions.showDropDown();
                }

                return true;
            }
        });

        TextView okButton = (TextView) dialog_layout.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheel.getText().toString();
                stationnam.getText().toString();
                destinationname.getText().toString();
                dialog.dismiss();

                // Any text containing "Select" counts as no choice and only shows a toast. The
                // dialog was dismissed just before, so the user has to open it again to choose.
                if (paymentOptions.getText().toString().contains("Select")) {
                    Toast.makeText(context, FacebookSdk.getApplicationContext().getResources().getString(R.string.selectoption), Toast.LENGTH_SHORT).show();
                } else {
                    paymentOption.setText(paymentOptions.getText());
                    paymentOptionsLayout.setVisibility(View.VISIBLE);
                    ll_estimatedfare.setVisibility(View.VISIBLE);
                    // Renaming submit is the visible sign that a payment option was chosen; the
                    // submit case in onClick does not check the label.
                    submit.setText(R.string.cont);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }


    /**
     * Shows the charges from the last fare response in a non-cancelable terms dialog. Only its OK
     * posts the booking; its cancel button just closes the dialog, so submit can be tapped again.
     * The fourth row is hidden and maxweight fills the max row.
     */
    public void saveWheelChair(Activity activity, String message, View v) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.coolietermcondition);

        // The ids come from the rallenia terms layout, with the bag row relabelled for chairs and
        // the fourth row hidden.
        TextView bag = (TextView) dialog.findViewById(R.id.bagprice);
        TextView four = (TextView) dialog.findViewById(R.id.four);
        TextView wait = (TextView) dialog.findViewById(R.id.waiting);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancellation);
        TextView max = (TextView) dialog.findViewById(R.id.max);
        TextView ok = (TextView) dialog.findViewById(R.id.tv_okbtn);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_oancel);

        four.setVisibility(View.GONE);
        bag.setText(bagprice);
        wait.setText(Waiting);
        cancel.setText(Cancellation);
        max.setText(maxweight);

        // Queues the booking and closes the terms dialog at once. The progress dialog is then the
        // only feedback until the response or error listener dismisses it.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View okView) {
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Your request is in process...");
                progressDialog.show();


                //Creating a string request
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.saveWheelchairBooking,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //hiding the progress dialog after all task complete.
                                progressDialog.dismiss();
                                //printing the response to logcat
                                Log.e("payment response", response);

                                //Try to get response
                                try {
                                    //Creating JsonObject
                                    JSONObject jsonObj = new JSONObject(response);
                                    // getBoolean throws when "error" is absent. The catch then
                                    // only logs, so after a malformed reply the user sees the
                                    // progress dialog close with no message.
                                    if (!jsonObj.getBoolean("error")) {
                                        progressDialog.dismiss();

                                        // bookingtype "Now", from book now or the initial value,
                                        // opens the booked-now dialog. "future" from book later,
                                        // or any other value, opens the scheduled dialog.
                                        if (bookingtype.equalsIgnoreCase("now")) {
                                            showBookedNowDialog();
                                        } else {
                                            // ride schedule
                                            showScheduledDialog();
                                        }
                                    } else {
                                        String message = jsonObj.optString("message");
                                        // Any server message that mentions "date" is replaced with
                                        // a fixed prompt to choose a date and time. Other messages
                                        // are shown as sent, anchored to the submit button.
                                        if (message.contains("date")) {
                                            message = "Please select date and time";
                                        }else{
                                            message = jsonObj.optString("message");
                                        }
                                        Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressDialog.dismiss();
                                volleyError.printStackTrace();
                                if (volleyError instanceof NetworkError) {
                                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (volleyError instanceof ServerError) {
                                    String message = "The server could not be found. Please try again after some time!!";
                                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (volleyError instanceof AuthFailureError) {
                                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (volleyError instanceof ParseError) {
                                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.parsingerror);
                                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (volleyError instanceof NoConnectionError) {
                                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (volleyError instanceof TimeoutError) {
                                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.connectiontimeout);
                                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        //Creating parameters
                        Map<String, String> temp = new HashMap<>();

                        // The date and time go out as two fields here, unlike the single datetime
                        // of the fare request. The station codes and prices are the final* copies
                        // from submit, and passenger_phone is usephone.
                        temp.put("booking_date", thisdate);
                        temp.put("booking_time", localtime);
                        temp.put("estimated_price_source", finalsourcefare);
                        temp.put("estimated_price_dest", finaldestfare);
                        temp.put("payment_type", "CASH");
                        temp.put("passenger_name", et_passenger.getText().toString());
                        temp.put("passenger_phone", usephone);
                        temp.put("no_of_wheelchair", wheel.getText().toString());
                        temp.put("user_id", String.valueOf(userDetail.getUserid()));
                        temp.put("user_name", userDetail.getFirstname());
                        temp.put("destination_station_code", finaldestname);
                        temp.put("source_station_code", finalsourcename);
                        temp.put("train_name_number", trainname.getText().toString());
                        temp.put("berth", birthname.getText().toString());
                        temp.put("coach", coachname.getText().toString());

                        Log.e("booking param", String.valueOf(temp));
                        //returning parameters
                        return temp;
                    }
                };

                //Creating a Request Queue
                RequestQueue requestQueue = PostMethod.getRequestQueue(FacebookSdk.getApplicationContext());
                //Adding request to the queue
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The policy set just before gives a 10000 ms timeout with 0 retries, so there is
                // exactly one attempt. A slow server produces the TimeoutError toast, and the
                // booking is not posted a second time.
                requestQueue.add(stringRequest);

                // The terms dialog closes as soon as the request is queued, whatever the outcome.
                // A failed booking has to start again from submit.
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * This fetches the user's bookings for the given status and opens RalleniaPaymentDetails for the
     * first one. Nothing is opened when the list is empty or error is true.
     */
    private void getBookings() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.bookingList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        progressDialog.dismiss();
                        Log.e("upcoming response", response);

                        //Try to get response
                        try {
                            //Creating JsonObject
                            JSONObject jsonObj = new JSONObject(response);
                            if (!jsonObj.getBoolean("error")) {
                                // optJSONArray gives null when "data" is missing, and
                                // getJSONObject(0) throws on an empty array; both end in the
                                // catch. Only the first entry is used, and it is passed whole as
                                // text under detJson.
                                JSONObject detailObject = jsonObj.optJSONArray("data").getJSONObject(0);

                                Intent intent = new Intent(context, RalleniaPaymentDetails.class);
                                intent.putExtra("bookingId", detailObject.optString("booking_id"));
                                intent.putExtra("payment_type", detailObject.optString("payment_type"));
                                intent.putExtra("rallenia_id", detailObject.optString("rallenia_id"));
                                intent.putExtra("detJson", String.valueOf(detailObject));
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        volleyError.printStackTrace();
                        if (volleyError instanceof NetworkError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            String message = "The server could not be found. Please try again after some time!!";
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ParseError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.parsingerror);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NoConnectionError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof TimeoutError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.connectiontimeout);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                String status = "6";
                //Adding parameters
                params.put("status", status);
                params.put("lan", sharedPreferences.getString("language", ""));
                params.put("type", "user");
                params.put("user_rallenia_id", String.valueOf(userDetail.getUserid()));

                Log.e("upcoming param", String.valueOf(params));
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = PostMethod.getRequestQueue(FacebookSdk.getApplicationContext());

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }


    /**
     * Loads stations by GET, with the language as a query parameter, behind a non-cancelable
     * dialog. onCreateView and onResume both call it, so on first display the list is usually
     * fetched twice. Each response clears stationmodelArrayList before refilling it, so the last
     * response to arrive decides the list.
     */
    private void station() {
        // An unset language preference leaves lan with an empty value in the query string.
        String url = ApiUrls.Selectstation + "?lan=" + sharedPreferences.getString("language", "");
        final ProgressDialog loading = ProgressDialog.show(getContext(), "", "", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONArray stationArray = new JSONArray(response);
                            ArrayList<String> stationname = new ArrayList<>();
                            ArrayList<String> destination = new ArrayList<>();

                            Log.e("abcd", response);

                            stationname.clear();
                            destination.clear();
                            stationmodelArrayList.clear();

                            // The header goes in first and the names after it, so drop-down
                            // position equals station index plus one. With three stations the
                            // adapter has four entries, and the third station sits at position 3
                            // and index 2.
                            stationname.add("Select Station");

                            for (int i = 0; i < stationArray.length(); i++) {
                                JSONObject stationObject = stationArray.getJSONObject(i);

                                Stationmodel stationmodel = new Stationmodel();
                                // getString throws JSONException for a missing key, which stops
                                // the loop. The adapter is then not replaced, and
                                // stationmodelArrayList keeps the stations read so far, so the
                                // drop-down and the list may no longer line up.
                                stationmodel.setPriceperbag(stationObject.getString("price_per_bag"));
                                stationmodel.setStationcode(stationObject.getString("station_code"));
                                stationmodel.setStationname(stationObject.getString("station_name"));
                                stationname.add(stationObject.getString("station_name"));
                                destination.add(stationObject.getString("station_name"));

                                stationmodelArrayList.add(stationmodel);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(FacebookSdk.getApplicationContext(), R.layout.spinneritem, R.id.stationtext, stationname);
                            ArrayAdapter<String> dataAdapterdestination = new ArrayAdapter<String>(FacebookSdk.getApplicationContext(), R.layout.spinneritem, R.id.stationtext, destination);
                            // Setting a new adapter replaces the whole drop-down. srcPos is not
                            // reset, so after a reload it points at whatever station now sits at
                            // that index.
                            source.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }
                });
        RequestQueue requestQueue = PostMethod.getRequestQueue(FacebookSdk.getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * This fills the train autocomplete. trainName is cleared first, so each call replaces the
     * list.
     */
    private void trainname() {
        // The loading dialog cannot be cancelled and closes only in the response or error
        // listener.
        final ProgressDialog loading = ProgressDialog.show(getContext(), "Please Wait", "Loading", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrls.server("https://rail-data.example/v1/train_list.json"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("trainnameresponse", "" + response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            trainName.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                CustomListModal customListModal = new CustomListModal();
                                // optString gives an empty string for a missing name or number, so
                                // such entries still appear in the list, blank, rather than
                                // stopping the parse.
                                String trn = jsonObj.optString("name");
                                String num = jsonObj.optString("number");
                                customListModal.setName(trn);
                                customListModal.setNumber(num);

                                trainName.add(customListModal);
                            }

                            // The adapter wraps trainName itself. Because trainName is cleared and
                            // refilled before the new adapter is set, the old entries do not mix
                            // with the new ones.
                            customListAdapter = new CustomListAdapter(FacebookSdk.getApplicationContext(), R.layout.autocompleteitem, trainName);
                            trainname.setAdapter(customListAdapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //dismiss the dialog
                        loading.dismiss();
                        // The toast shows the error object's text form, which includes its class
                        // name, rather than a translated message.
                        Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });
        //Creating a request queue
        RequestQueue requestQueue = PostMethod.getRequestQueue(FacebookSdk.getApplicationContext());

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Shown after a successful later booking. Both buttons clear the same form state and return
     * the view to the now-or-later choice. ok dismisses first and opens Newdashboard from the
     * fragment; okbtn opens MainActivity through the context and dismisses last.
     */
    public void showScheduledDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.schedulewheellater);


        Button okbtn = (Button) dialog.findViewById(R.id.bookcab);
        Button ok = (Button) dialog.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // bookingStatus becomes null here, and grtPnrStatus builds a new one before its
                // loop appends to it.
                bookingStatus = null;
                wheel.setText("");
                PNR.setText("");

                Destination = "";
                DestinationFare = "";
                Source = "";
                SourceFare = "";
                SourceName = "";
                DestinationName = "";
                finaldestfare = "";
                finaldestname = "";
                finalsourcefare = "";
                finalsourcename = "";

                date.setText("Select Date");
                time.setText("Select Time");

                trainname.setText("");
                birthname.setText("");
                coachname.setText("");

                checkboxone.setChecked(false);
                checkboxtwo.setChecked(false);
                cardlinear.setVisibility(View.GONE);
                bmain.setVisibility(View.VISIBLE);
                bl.setVisibility(View.VISIBLE);
                bn.setVisibility(View.VISIBLE);
                ll_estimatedfare.setVisibility(View.GONE);
                // Clearing thisdate keeps checkboxtwo from showing the estimate until a new time
                // is set. localtime and srcPos are left as they were.
                thisdate = "";

                submit.setVisibility(View.GONE);
                Intent i = new Intent(getContext(), Newdashboard.class);
                startActivity(i);
            }
        });

        // Performs the same reset as ok, but the activity is started through getContext() and the
        // dialog closes only after that call.
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bookingStatus = null;
                wheel.setText("");
                PNR.setText("");
                Destination = "";
                DestinationFare = "";
                Source = "";
                SourceFare = "";
                SourceName = "";
                DestinationName = "";
                finaldestfare = "";
                finaldestname = "";
                finalsourcefare = "";
                finalsourcename = "";

                date.setText("Select Date");
                time.setText("Select Time");

                trainname.setText("");
                birthname.setText("");
                coachname.setText("");

                checkboxone.setChecked(false);
                checkboxtwo.setChecked(false);

                cardlinear.setVisibility(View.GONE);
                bmain.setVisibility(View.VISIBLE);
                bl.setVisibility(View.VISIBLE);
                bn.setVisibility(View.VISIBLE);
                ll_estimatedfare.setVisibility(View.GONE);
                thisdate = "";

                submit.setVisibility(View.GONE);

                Intent i = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(i);

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * This is the confirmation for an immediate booking. It clears the same state as showScheduledDialog
     * and differs only in its layout.
     */
    public void showBookedNowDialog() {
        // Its ok button leads to Newdashboard and its okbtn to MainActivity, the same targets as
        // the scheduled dialog.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.schedulewheelchairdialog);

        Button okbtn = (Button) dialog.findViewById(R.id.bookcab);
        Button ok = (Button) dialog.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This reset must match the scheduled dialog's field by field. A field added to
                // one reset and not the other would survive only one kind of booking into the next
                // form.
                bookingStatus = null;
                wheel.setText("");
                PNR.setText("");

                Destination = "";
                DestinationFare = "";
                Source = "";
                SourceFare = "";
                SourceName = "";
                DestinationName = "";
                finaldestfare = "";
                finaldestname = "";
                finalsourcefare = "";
                finalsourcename = "";

                date.setText("Select Date");
                time.setText("Select Time");

                trainname.setText("");
                birthname.setText("");
                coachname.setText("");

                checkboxone.setChecked(false);
                checkboxtwo.setChecked(false);
                cardlinear.setVisibility(View.GONE);
                bmain.setVisibility(View.VISIBLE);
                bl.setVisibility(View.VISIBLE);
                bn.setVisibility(View.VISIBLE);
                ll_estimatedfare.setVisibility(View.GONE);
                thisdate = "";

                submit.setVisibility(View.GONE);
                Intent i = new Intent(getContext(), Newdashboard.class);
                startActivity(i);
            }
        });

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingStatus = null;
                wheel.setText("");
                PNR.setText("");
                Destination = "";
                DestinationFare = "";
                Source = "";
                SourceFare = "";
                SourceName = "";
                DestinationName = "";
                finaldestfare = "";
                finaldestname = "";
                finalsourcefare = "";
                finalsourcename = "";

                date.setText("Select Date");
                time.setText("Select Time");

                trainname.setText("");
                birthname.setText("");
                coachname.setText("");

                checkboxone.setChecked(false);
                checkboxtwo.setChecked(false);

                cardlinear.setVisibility(View.GONE);
                bmain.setVisibility(View.VISIBLE);
                bl.setVisibility(View.VISIBLE);
                bn.setVisibility(View.VISIBLE);
                ll_estimatedfare.setVisibility(View.GONE);
                thisdate = "";

                submit.setVisibility(View.GONE);

                Intent i = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reloads stations only while the fragment is marked visible to the user. The hint defaults to
     * true, so unless a container sets it to false, every resume reloads the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.getUserVisibleHint()) {
            return;
        } else {
            station();
        }
    }

    /**
     * When the hint turns true on an already resumed fragment, onResume is called directly to
     * reload stations. Before the fragment resumes, the normal lifecycle call to onResume does
     * that instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.isResumed()) {
            onResume();
        }
    }

    /**
     * srcPos is the stationmodelArrayList index of the picked source and stays 0 until a pick.
     * Both start at 0, so a toggle checked before any pick looks up the first station of the list.
     */
    int srcPos, destPos;

    /**
     * Receives the contact chosen from phoneno. It sets phoneno to the contact's name and usephone
     * to the number without spaces, and a failed read is caught.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled pick leaves the chosen contact as it is.
                if (resultCode != Activity.RESULT_OK) break;
                if (reqCode == PICK_CONTACT) {
                    try {
                        Cursor cursor;
                        String name;
                        Uri uri = data.getData();
                        // A failed read is caught, and the profile name is restored when the
                        // stored phone matches.
                        cursor = getActivity().managedQuery(uri, null, null, null, null);
                        cursor.moveToFirst();
                        // getColumnIndexOrThrow fails when the number column is missing, and
                        // getString fails when the cursor is empty because moveToFirst found no
                        // row; both go to the catch.
                        number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        phoneno.setText(name);
                        // Only spaces are removed, so "12 34 56" is sent as "123456" while dashes
                        // or brackets stay in the number.
                        usephone = number.replace(" ", "");
                        Log.e("number", number + "\n" + name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (sharedPreferences.getString("phone", "").equalsIgnoreCase(userDetail.getPhone())){
                            phoneno.setText(userDetail.getFirstname());

                        }
                    }
                }
        }
    }

}
