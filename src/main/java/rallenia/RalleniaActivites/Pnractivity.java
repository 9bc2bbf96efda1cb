/*
 * Lets the user edit an existing rallenia booking. The form is filled from a booking JSON passed in
 * the intent. The user picks the source or destination end, bag count, date and time, and the
 * changed booking is posted to the server. Station and train lists load asynchronously with Volley
 * into autocomplete fields, and picking a station maps its name to a code through
 * stationmodelArrayList. Fare estimates are requested again whenever the bags, the date or the end
 * radios change, and the prices land in SourceFare and DestinationFare. Submit copies these into
 * the final fields that rescheduleBooking sends, and an optional PNR lookup through Retrofit fills
 * the train and passenger details.
 */
package rallenia.RalleniaActivites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.android.volley.toolbox.Volley;
import com.belrevex.Adapters.CustomListAdapter;
import com.belrevex.Dialogs.Customdatepicker1;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.ConnectionDetector;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;

import rallenia.modal.BookingHistoryModels;
import rallenia.modal.CustomListModal;
import rallenia.modal.Stationmodel;
import rallenia.retrofit.APIClient;
import rallenia.retrofit.RalleniaBooking;
import rallenia.retrofit.GetFair;
import rallenia.retrofit.GetPNRStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own OnClickListener for status, tv_pnr_change and submit. Every other widget gets an
 * anonymous listener in onCreate. Most of the state below is plain package fields shared by those
 * listeners and by the network callbacks.
 */
public class Pnractivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG_LIVETRAIN = "livetrain";
    private static final String TAG_FOOD = "food";
    private static final String TAG_MEDICal = "medical";
    private static final String TAG_RALLENIA = "rallenia";
    private static final String TAG_PNR = "pnr";
    public static int navItemIndex = 0;
    /**
     * Passed to Customdatepicker1 as its lower bound, counted in minutes. How the picker applies
     * it is decided inside that class.
     */
    public static final int mintimeforScheduleinMinute = 46;
    /**
     * Produces the server date form of four-digit year, month and day joined by dashes. Its output
     * is stored in thisdate and sent as booking_date.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Only the date label uses this. The value sent to the server always comes from format
     * instead.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyyy"); // for showing date
    /**
     * H has no zero padding, so 9:05 yields 9:05:00. The result is stored in localtime and sent as
     * booking_time.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat1 = new SimpleDateFormat("H:mm:ss");//23:16:20
    /**
     * Display-only 12-hour form, so 21:05 becomes 09:05 PM. The AM/PM marker follows the default
     * locale.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat2 = new SimpleDateFormat("hh:mm a");//02:00 am
    /**
     * 60 * 24 * 90 = 129600 minutes, which is 90 days. It is passed as the picker's upper bound
     * next to mintimeforScheduleinMinute.
     */
    public static final int maxtimeforScheduleinMinute = 60 * 24 * 90;
    String Source, Destination;
    String futuretime, futuredate;
    RadioButton checkboxone, checkboxtwo;
    AutoCompleteTextView destination, trainname;
    Button submit;
    String DatePNR = "";
    SharedPreferences sharedPreferences;
    TextView status;
    LinearLayout cardlinear, paymentOptionsLayout;
    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList = new ArrayList<>();
    /**
     * Set to true only when the user presses OK on the alert shown after a PNR lookup returns no
     * train number. The radio handlers test it to decide whether the station-code lookup is
     * wrapped in a try block.
     */
    boolean error;
    /**
     * Both start blank. A non-blank thisdate is how the bag watcher knows a date is set. Both are
     * filled either from the intent JSON or by getDateTime.
     */
    String thisdate = "", localtime = "";
    EditText bags, phoneno, PNR;
    /**
     * Read from booking_id in the intent JSON and sent by rescheduleBooking so the server knows
     * which booking to change.
     */
    String bookingId = "";
    RestClient restClient;
    TextView paymentcashsource, paymentcashdestination;
    private ConnectionDetector cd;
    GetFair getFair;
    private Dialog dialog;
    Context context;
    View rootView;
    NavigationView navigationView;
    NavigationView navigation;
    DrawerLayout drawer;
    View snackView;
    AutoCompleteTextView source;
    private Handler mHandler;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    ArrayList<Stationmodel> stationmodelArrayList;
    ArrayList<String> stationArrayList = new ArrayList<>();
    /**
     * Indexes into stationmodelArrayList recorded when a name is picked. Both start at 0, so
     * before any pick the radio handlers read the first loaded station.
     */
    int destPos, srcPos;
    TextView tv_pnr_change, tv_bag_change;
    String booking_date = "";
    Ridermodal.UserDetail userDetail;
    ArrayList<CustomListModal> trainName = new ArrayList<>();
    CustomListAdapter customListAdapter;
    /**
     * A snapshot of each end's code and fare, taken in the submit branch of onClick.
     * rescheduleBooking reads only these, so the end whose radio is unchecked goes out blank.
     */
    String finalsourcefare = "";
    String finalsourcename = "";
    String finaldestfare = "";
    String finaldestname = "";
    /**
     * These hold station codes once a station is picked from a dropdown, and a blank value means
     * that end is not chosen. SourceFare and DestinationFare hold the matching price strings
     * returned by the fare request.
     */
    String SourceName = "", DestinationName = "";
    String SourceFare = "", DestinationFare = "";
    ImageView dateicon, timeicon;
    TextView fare;
    ArrayList<String> paymentList = new ArrayList<>();
    /**
     * Chooses between the two success messages in rescheduleBooking. It is compared
     * case-insensitively with now.
     */
    String bookingtype = "Now";
    String BookingType = "Now";
    TextView tvdestination, tvsorce, tvsorcefare, tvDestinationfare;
    TextView date, time, name;
    LinearLayout layout, ll_Sorcefare, ll_estimatedfare, ll_check, ll_radio, parentlayout;
    CardView cv_pnrchange, cv_bagschange, details;
    RadioGroup rd_now_source;
    RadioButton rbtn_nowsource, rbtn_beforedep;
    TextInputLayout PNRLayout, bagsLayout, phonenoll;
    EditText et_passenger;
    RelativeLayout train, seat;
    ScrollView scrollview;
    EditText trainnumber, coachname, birthname;
    TextView stationnam, destinationname, tvestimatedfareverify;
    ProgressDialog progressDialog;
    GetPNRStatus pnrStatus;
    String seatNumbers;
    /**
     * Shared builder for the passenger status text assembled in grtPnrStatus. It is set to null
     * once a booking is submitted successfully.
     */
    StringBuilder bookingStatus = new StringBuilder();
    LeftmenuHandler leftmenuHandler;
    EditText paymentOption;
    /**
     * Station names taken from the intent JSON. rescheduleBooking uses them when the matching
     * final name still reads select station.
     */
    String jsonSource, jsonDestination;
    String detJson;
    AlertDialog alertDialog;
    /**
     * Captured once when the activity object is built, so the int fields below are snapshots of
     * that moment, not of when the screen is used.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    int currentMinute = calendar.get(Calendar.MINUTE);
    private String pDialogMessage = "Loading...";
    TextView estimatedFare;
    RalleniaBooking ralleniaBooking;
    ProgressDialog pDialog;
    private RequestQueue fareRequestQueue;
    private StringRequest fareRequest;

    /**
     * Binds views, starts the train and station downloads, wires all listeners, then fills the
     * form from the detJson extra. The order matters: the detJson block writes bags before
     * thisdate, so the bag watcher fires while thisdate is still blank and no fare request is sent
     * during setup.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnractivity);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        context = Pnractivity.this;
        progressDialog = new ProgressDialog(context);
        // userDetail supplies the default passenger name and phone set below, and the user_id and
        // user_name sent with the booking.
        userDetail = AppPrefs.getuserDetail(context);
        parentlayout = (LinearLayout) findViewById(R.id.parentlinear);
        tvsorcefare = (TextView) findViewById(R.id.tvsorcefare);
        tvsorce = (TextView) findViewById(R.id.tvsorce);
        tvdestination = (TextView) findViewById(R.id.tvdestination);
        tvDestinationfare = (TextView) findViewById(R.id.tvDestinationfare);
        dateicon = (ImageView) findViewById(R.id.dateicon);
        layout = (LinearLayout) findViewById(R.id.lineardate);
        cardlinear = (LinearLayout) findViewById(R.id.cardlinear);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        snackView = findViewById(R.id.snackView);
        timeicon = (ImageView) findViewById(R.id.timeicon);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        source = (AutoCompleteTextView) findViewById(R.id.sourcespinner);
        destination = (AutoCompleteTextView) findViewById(R.id.destinationspinner);
        status = (TextView) findViewById(R.id.status);
        tv_bag_change = (TextView) findViewById(R.id.tv_bag_change);
        paymentcashdestination = (TextView) findViewById(R.id.paymentcashdestination);
        paymentcashsource = (TextView) findViewById(R.id.paymentcashsource);
        tv_pnr_change = (TextView) findViewById(R.id.tv_pnr_change);
        rd_now_source = (RadioGroup) findViewById(R.id.rd_now_source);
        rbtn_nowsource = (RadioButton) findViewById(R.id.rbtn_nowsource);
        rbtn_beforedep = (RadioButton) findViewById(R.id.rbtn_beforedep);
        cv_pnrchange = (CardView) findViewById(R.id.cv_pnrchange);
        cv_bagschange = (CardView) findViewById(R.id.cv_bagschange);
        ll_radio = (LinearLayout) findViewById(R.id.ll_radio);
        details = (CardView) findViewById(R.id.details);
        PNRLayout = (TextInputLayout) findViewById(R.id.PNRLayout);
        bagsLayout = (TextInputLayout) findViewById(R.id.bagsLayout);
        phonenoll = (TextInputLayout) findViewById(R.id.phonenoll);
        trainnumber = (EditText) findViewById(R.id.trainnumber);
        coachname = (EditText) findViewById(R.id.coachname);
        trainname = (AutoCompleteTextView) findViewById(R.id.trainname);
        birthname = (EditText) findViewById(R.id.seat);
        stationnam = (TextView) findViewById(R.id.stationnam);
        destinationname = (TextView) findViewById(R.id.destinationname);
        et_passenger = (EditText) findViewById(R.id.et_passenger);
        bags = (EditText) findViewById(R.id.bags);
        phoneno = (EditText) findViewById(R.id.phoneno);
        PNR = (EditText) findViewById(R.id.PNR);
        submit = (Button) findViewById(R.id.submit);
        // Started before any listener is attached. The request is asynchronous, so the train
        // dropdown fills in some time after onCreate returns.
        trainname();
        // Created empty here and filled by station(). The dropdown adapters are attached only
        // after that reply is parsed, so the pick handlers always search a loaded list.
        stationmodelArrayList = new ArrayList<>();
        bags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-prices on every bag edit once a date is set and the field is not blank,
                // sending both current codes. Text set from code also lands here, so the order of
                // setText calls in onCreate decides whether a request goes out.
                if (!thisdate.equalsIgnoreCase("") && !bags.getText().toString().trim().matches("")) {
                    GetFairDetails(SourceName, DestinationName, snackView);
                }
            }
        });
        source.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer-index bits so only the action kind is compared.
                // Returning true consumes every touch, so the field's own touch handling never
                // runs and the dropdown is the only way to choose.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    source.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    source.showDropDown();
                }
                return true;
            }
        });
        source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are plain station names, so the code is found by scanning
                // stationmodelArrayList for an equal name. The first match wins, and no match
                // leaves SourceName and srcPos unchanged.
                String args = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < stationmodelArrayList.size(); i++) {
                    if (stationmodelArrayList.get(i).getStationname().equals(args)) {
                        srcPos = i;
                        SourceName = stationmodelArrayList.get(i).getStationcode();
                        if (!bags.getText().toString().trim().matches("")) {
                            // checkboxone is assigned later in onCreate, but this handler only
                            // runs on a user pick, by which time it is set. A blank destination is
                            // sent so only the source side is priced.
                            if (checkboxone.isChecked() == true) {
                                GetFairDetails(SourceName, "", view);
                            }
                        }
                        Log.e("source", "" + SourceName);
                        break;
                    }
                }
            }
        });

        // The request is asynchronous, so the adapters for both dropdowns are attached only when
        // its reply arrives, after all these listeners exist.
        station();
        destination.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    destination.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    destination.showDropDown();
                }
                return true;
            }
        });
        destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String args = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < stationmodelArrayList.size(); i++) {
                    // Same name-to-code scan as for the source; destPos is kept for the
                    // checkboxtwo handler.
                    if (stationmodelArrayList.get(i).getStationname().equals(args)) {
                        destPos = i;
                        DestinationName = stationmodelArrayList.get(i).getStationcode();
                        if (!bags.getText().toString().trim().matches("")) {
                            // Re-prices only while the destination radio is the active end,
                            // sending a blank source.
                            if (checkboxtwo.isChecked() == true) {
                                GetFairDetails("", DestinationName, view);
                            }
                        }
                        Log.e("DestinationName", "" + DestinationName);
                        break;
                    }
                }
            }
        });

        try {
            // Reads the displayed text before the detJson block below fills the fields, so these
            // hold names as shown, not codes from stationmodelArrayList. rescheduleBooking falls
            // back to jsonSource or jsonDestination when such a value reads select station.
            SourceName = source.getText().toString();
            Log.e("sourcearray", "" + SourceName);
            DestinationName = destination.getText().toString();
            Log.e("Destinationarray", "" + DestinationName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler = new Handler();
        paymentOptionsLayout = (LinearLayout) findViewById(R.id.paymentOptionsLayout);
        tvestimatedfareverify = (TextView) findViewById(R.id.tvestimatedfareverify);
        ll_estimatedfare = (LinearLayout) findViewById(R.id.ll_estimatedfare);
        paymentOption = (EditText) findViewById(R.id.paymentOptions);
        checkboxone = (RadioButton) findViewById(R.id.checkboxone);
        checkboxtwo = (RadioButton) findViewById(R.id.checkboxtwo);
        // Defaults the passenger name and phone to the logged-in user. Both can be edited before
        // submit and are read again when the booking is sent.
        et_passenger.setText(userDetail.getFirstname());
        phoneno.setText(userDetail.getPhone());
        ll_estimatedfare.setVisibility(View.GONE);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date and time labels open the same combined picker. The chosen Calendar goes
                // through getDateTime, which sets thisdate and localtime together.
                new Customdatepicker1(Pnractivity.this, mintimeforScheduleinMinute, maxtimeforScheduleinMinute, new Customdatepicker1.CustomdatetimpickerListner() {
                    @Override
                    public void scheduleDateSelected(Dialog dialog, Calendar cal) {
                        dialog.dismiss();
                        getDateTime(cal);
                    }
                }).show();
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Customdatepicker1(Pnractivity.this, mintimeforScheduleinMinute, maxtimeforScheduleinMinute, new Customdatepicker1.CustomdatetimpickerListner() {
                    @Override
                    public void scheduleDateSelected(Dialog dialog, Calendar cal) {
                        dialog.dismiss();
                        getDateTime(cal);
                    }
                }).show();
            }
        });

        tv_bag_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing bags runs the bag watcher, which does nothing because the field is now
                // blank. Both ends are unchecked, so the user must choose one again.
                bags.setText("");
                checkboxone.setChecked(false);
                checkboxtwo.setChecked(false);
            }
        });

        checkboxone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the other end by hand so at most one end is active. setChecked does not
                // run that button's click listener, so its code and fare are left as they were.
                checkboxtwo.setChecked(false);
                if (checkboxone.isChecked() == true) {
                    if (!bags.getText().toString().trim().matches("")) {
                        ll_estimatedfare.setVisibility(View.VISIBLE);
                    }
                    tvsorce.setVisibility(View.VISIBLE);
                    tvsorcefare.setVisibility(View.VISIBLE);
                    paymentcashsource.setVisibility(View.VISIBLE);
                    paymentcashdestination.setVisibility(View.GONE);
                    tvdestination.setVisibility(View.GONE);
                    tvDestinationfare.setVisibility(View.GONE);

                    // srcPos is 0 until a source is picked, so the first station's code is used in
                    // that case. In this branch a failure to read the list is only logged and
                    // SourceName keeps its value.
                    if (!error) {
                        try {
                            SourceName = stationmodelArrayList.get(srcPos).getStationcode();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SourceName = stationmodelArrayList.get(srcPos).getStationcode();
                    }
                    // DestinationName is sent too. Unchecking checkboxtwo above did not clear it,
                    // because its click listener did not run.
                    GetFairDetails(SourceName, DestinationName, v);
                } else {
                    // Unchecking clears the source side. The fare panel hides only if the
                    // destination is also blank, and a null DestinationName is normalised to
                    // blank.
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

        checkboxtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the source handler: the source radio is unchecked by hand so only one
                // end stays active.
                checkboxone.setChecked(false);
                if (checkboxtwo.isChecked() == true) {


                    if (!error) {
                        try {
                            DestinationName = stationmodelArrayList.get(destPos).getStationcode();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DestinationName = stationmodelArrayList.get(destPos).getStationcode();

                    }

                    // Unlike the source handler, showing the fare panel here also requires a
                    // chosen date.
                    if (!thisdate.equalsIgnoreCase("") && !bags.getText().toString().trim().matches(""))
                        ll_estimatedfare.setVisibility(View.VISIBLE);

                    tvdestination.setVisibility(View.VISIBLE);
                    tvDestinationfare.setVisibility(View.VISIBLE);
                    paymentcashdestination.setVisibility(View.VISIBLE);
                    tvsorce.setVisibility(View.GONE);
                    paymentcashsource.setVisibility(View.GONE);
                    tvsorcefare.setVisibility(View.GONE);


                    // SourceName is still sent. Any source code set earlier stays, because
                    // unchecking checkboxone did not run its listener.
                    GetFairDetails(SourceName, DestinationName, v);
                } else {
                    DestinationName = "";
                    DestinationFare = "";
                    tvdestination.setVisibility(View.GONE);
                    tvDestinationfare.setVisibility(View.GONE);
                    paymentcashdestination.setVisibility(View.GONE);
                    // The panel hides only when neither end is left.
                    if (SourceName.equalsIgnoreCase("")) {
                        SourceFare = "";
                        ll_estimatedfare.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Touching either the payment row or its text field opens the payment dialog. Returning
        // true keeps the field from taking focus or bringing up a keyboard.
        paymentOptionsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    paymentDialog();
                }
                return true;
            }
        });
        paymentOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    paymentDialog();
                }
                return true;
            }
        });
        // These are the choices offered in paymentDialog. The booking request itself always sends
        // CASH as payment_type.
        paymentList.add("Cash");
        paymentList.add("Wallet");
        paymentList.add("Net Banking");
        paymentList.add("Debit/Credit Card");

        status.setOnClickListener(this);
        tv_pnr_change.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Setting each field to its own text runs any attached watchers. For bags this reaches the
        // watcher while thisdate is still blank, so no fare request is made.
        et_passenger.setText(et_passenger.getText().toString());
        phoneno.setText(phoneno.getText().toString());
        bags.setText(bags.getText().toString());

        // String.valueOf turns a missing extra into the text null, which JSONObject cannot parse.
        // The catch below then leaves the form as bound above.
        detJson = String.valueOf(getIntent().getStringExtra("detJson"));
        try {
            JSONObject detailsObject = new JSONObject(detJson);
            // A booking_at of source selects the source end and shows the stored price on that
            // side. Any other value, including a missing key, selects the destination end. The
            // label is built as the rupee sign, then estimated_price, then Cash, with no spaces
            // between them.
            if (detailsObject.optString("booking_at").equalsIgnoreCase("source")) {
                checkboxone.setChecked(true);
                ll_estimatedfare.setVisibility(View.VISIBLE);
                tvsorcefare.setVisibility(View.VISIBLE);
                tvsorcefare.setText("\u20b9" + detailsObject.optString("estimated_price") + "Cash");
                source.setText(detailsObject.optString("station_name"));
                jsonSource = detailsObject.optString("station_code");
                SourceName = jsonSource;
            } else {
                ll_estimatedfare.setVisibility(View.VISIBLE);
                checkboxtwo.setChecked(true);
                tvDestinationfare.setVisibility(View.VISIBLE);
                tvDestinationfare.setText("\u20b9" + detailsObject.optString("estimated_price") + "Cash");
                destination.setText(detailsObject.optString("station_name"));
                jsonDestination = detailsObject.optString("station_code");
                DestinationName = jsonDestination;
            }
            // bags is written before thisdate, so this write does not trigger a fare request. The
            // stored price shown above stays until the user changes something.
            bags.setText(detailsObject.optString("no_of_bags"));
            trainname.setText(detailsObject.optString("train_name_number"));
            birthname.setText(detailsObject.optString("berth"));
            coachname.setText(detailsObject.optString("coach"));
            date.setText(detailsObject.optString("booking_date"));
            time.setText(detailsObject.optString("booking_time"));
            // Kept in the form received in the JSON. rescheduleBooking resends them unchanged
            // unless getDateTime runs first.
            thisdate = detailsObject.optString("booking_date");
            localtime = detailsObject.optString("booking_time");
            bookingId = detailsObject.optString("booking_id");
            Log.e("payment", detailsObject.optString("booking_time"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Date timepicker Code
    private void getDateTime(Calendar cal) {
        // Stores the server forms first and then updates the labels. For example, a pick at 21:05
        // gives localtime 21:05:00 and the time label 09:05 PM. In this class booking_date is only
        // logged.
        thisdate = format.format(cal.getTime());
        localtime = timeFormat1.format(cal.getTime());
        booking_date = new SimpleDateFormat("EEE, yyyy MMM d, HH:mm:ss").format(cal.getTime());
        Log.e("DateTime", booking_date);
        date.setText(format1.format(cal.getTime()));
        time.setText(timeFormat2.format(cal.getTime()));
        Log.e("Calendar", thisdate + ":" + localtime);
    }

    /**
     * Posts the date and time, both station codes and the bag count to the fare endpoint, passing
     * a blank code as given. On success each end's label and its SourceFare or DestinationFare are
     * updated. When the reply's error flag is true, a snackbar is shown on v.
     */
    private void GetFairDetails(final String source, final String destination, final View v) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.estimatedPriceCalculation,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismisses the shared progressDialog even though this method never shows
                        // it; calling dismiss on a dialog that is not showing has no effect.
                        progressDialog.dismiss();
                        Log.e("estimatedPrice", response);
                        try {
                            JSONObject jobj = new JSONObject(response);


                            //for success
                            if (jobj.getBoolean("error") == false) {

                                progressDialog.dismiss();
                                try {
                                    if (jobj.optJSONObject("data").isNull("source_price")) {
                                        tvsorcefare.setText("Source is Not in Service");
                                        paymentcashsource.setVisibility(View.GONE);
                                    } else {
                                        // The label reads the currency_symbole string, a space,
                                        // then the price, so a source_price of 40 shows the
                                        // symbol, a space and 40. The raw price string is also
                                        // kept for the booking request.
                                        tvsorcefare.setText(String.format("%s %s", Pnractivity.this.getResources().getString(R.string.currency_symbole), jobj.optJSONObject("data").optString("source_price")));
                                        SourceFare = jobj.optJSONObject("data").optString("source_price");
                                    }
                                    if (jobj.optJSONObject("data").isNull("destination_price")) {
                                        tvDestinationfare.setText("Destination is Not in Service");
                                        paymentcashdestination.setVisibility(View.GONE);
                                    } else {
                                        tvDestinationfare.setText(String.format("%s %s", Pnractivity.this.getResources().getString(R.string.currency_symbole), jobj.optJSONObject("data").optString("destination_price")));  //for details
                                        DestinationFare = jobj.optJSONObject("data").optString("destination_price");
                                    }
                                } catch (Exception e) {
                                    // A missing data object makes optJSONObject return null, so
                                    // the next call throws. This catch then leaves both labels as
                                    // they were.
                                    e.printStackTrace();
                                }
                            } else {
                                // A reply whose error flag is true shows the generic fill-fields
                                // message, not the server's own text.
                                Snackbar.make(v, R.string.fillfield, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Maps Volley error types to toasts. NoConnectionError extends
                        // NetworkError, so it already takes the first branch, and AuthFailureError
                        // reuses the no-internet text. Any other VolleyError type shows nothing.
                        progressDialog.dismiss();
                        error.printStackTrace();
                        if (error instanceof NetworkError) {
                            String noInternet = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            String serverError = "The server could not be found. Please try again after some time!!";
                            Toast.makeText(getApplicationContext(), serverError, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            String authFailError = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), authFailError, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            String parseError = getApplicationContext().getResources().getString(R.string.parsingerror);
                            Toast.makeText(getApplicationContext(), parseError, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NoConnectionError) {
                            String noConnectionError = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), noConnectionError, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            String timeoutError = getApplicationContext().getResources().getString(R.string.connectiontimeout);
                            Toast.makeText(getApplicationContext(), timeoutError, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Volley calls getParams when it sends the request, so the fields are read at that
                // moment. Date and time are joined by one space; if no date is set yet, this is a
                // space followed by localtime.
                params.put("datetime", thisdate + " " + localtime);
                params.put("destination_station_code", destination);
                params.put("source_station_code", source);
                // Sent exactly as typed, with no numeric check here.
                params.put("total_bags", Pnractivity.this.bags.getText().toString());
                params.put("lan", sharedPreferences.getString("language", ""));

                Log.e("price param", String.valueOf(params));
                return params;
            }
        };

        // Adding request to volley request queue
        if (fareRequestQueue == null) {
            fareRequestQueue = Volley.newRequestQueue(context);
        }
        // The queue is built and started on the activity's first request and reused by the later
        // ones. Each call cancels the earlier fare request, so only the latest response sets the
        // labels.
        if (fareRequest != null) fareRequest.cancel();
        fareRequest = stringRequest;
        fareRequestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // status and submit both need a bag count first. tv_pnr_change hides the PNR-derived
        // panels so another PNR can be entered.
        switch (v.getId()) {
            case R.id.status:
                // The two tests are the same check: only a fully empty string fails, so a count of
                // spaces passes.
                if (bags.getText().toString().equalsIgnoreCase("") || bags.getText().toString().isEmpty()) {
                    bags.setError(getApplicationContext().getResources().getString(R.string.enterbag));
                    PNRLayout.setErrorEnabled(false);
                } else {
                    grtPnrStatus();
                }
                break;


            case R.id.tv_pnr_change:


                PNR.setText("");
                tv_pnr_change.setVisibility(View.GONE);
                details.setVisibility(View.GONE);
                ll_estimatedfare.setVisibility(View.GONE);
                paymentOptionsLayout.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                break;

            case R.id.submit:


                if (bags.getText().toString().equalsIgnoreCase("") || bags.getText().toString().isEmpty()) {
                    bags.setError(getApplicationContext().getResources().getString(R.string.enterbag));
                } else {
                    bagsLayout.setError("");
                    submit.setVisibility(View.VISIBLE);

                    {
                        // Phone and then train name are checked in turn. The first blank one shows
                        // its error and stops the submit.
                        if (phoneno.getText().toString().equalsIgnoreCase("") || phoneno.getText().toString().isEmpty()) {
                            phonenoll.setError(getApplicationContext().getResources().getString(R.string.entermb));

                        } else {
                            if (trainname.getText().toString().equalsIgnoreCase("") || trainname.getText().toString().isEmpty()) {
                                trainname.setError(getApplicationContext().getResources().getString(R.string.trainblank));
                            } else {
                                // Copies the live fares and codes into the final fields that
                                // rescheduleBooking sends. With neither radio checked, no branch
                                // runs and the final fields keep whatever an earlier submit left.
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
                                // The empty string is the url argument. The request always goes to
                                // ApiUrls.bookingAction.
                                rescheduleBooking(Pnractivity.this, "", v);
                                phonenoll.setErrorEnabled(false);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void grtPnrStatus() {
        // Shows a non-cancelable progress dialog, then asks the Retrofit client for the PNR typed
        // in PNR. The callback fills the details card from the reply.
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Your Request is in process...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        APIClient.getClient().pnrStatus(PNR.getText().toString()).enqueue(new retrofit2.Callback<GetPNRStatus>() {
            @Override
            public void onResponse(Call<GetPNRStatus> call, retrofit2.Response<GetPNRStatus> response) {
                progressDialog.dismiss();

                try {


                    pnrStatus = response.body();
                    // A non-null train number is taken as a found PNR. A null body throws at this
                    // point and falls to the catch below.
                    if (pnrStatus.getTrainNumber() != null) {
                        bagsLayout.setErrorEnabled(false);
                        PNRLayout.setErrorEnabled(false);
                        status.setVisibility(View.GONE);
                        cv_bagschange.setVisibility(View.VISIBLE);
                        cv_pnrchange.setVisibility(View.VISIBLE);
                        tv_pnr_change.setVisibility(View.VISIBLE);
                        details.setVisibility(View.VISIBLE);
                        // Clears both ends and both timing radios, so the user chooses again for
                        // the newly loaded train.
                        checkboxone.setChecked(false);
                        checkboxtwo.setChecked(false);
                        rbtn_nowsource.setChecked(false);
                        rbtn_beforedep.setChecked(false);
                        submit.setClickable(true);
                        tv_bag_change.setVisibility(View.VISIBLE);
                        submit.setEnabled(true);
                        submit.setVisibility(View.VISIBLE);
                        // The train number goes into the trainname field, and getName goes into
                        // trainnumber.
                        trainname.setText(pnrStatus.getTrainNumber());
                        stationnam.setText(pnrStatus.getSrcname());
                        destinationname.setText(pnrStatus.getDestname());

                        try {
                            bookingStatus = new StringBuilder();
                            for (int i = 0; i < pnrStatus.getPassengerDetailsArrayList().size(); i++) {
                                // Each passenger adds one segment to bookingStatus. For example,
                                // statuses CNF and RAC give "Passenger 1 => CNF :: Passenger 2 =>
                                // RAC :: ". seatNumbers holds the full text after the last pass.
                                seatNumbers = bookingStatus.append("Passenger ").append(i + 1).append(" => ").append(pnrStatus.getPassengerDetailsArrayList().get(i).getCurrentStatus()).append(" :: ").toString();

                            }

                            birthname.setText(seatNumbers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        trainnumber.setText(pnrStatus.getName());


                    } else {
                        // With no train number, the server-busy alert is shown. Pressing OK sets
                        // error, which the radio handlers test afterwards.
                        AlertDialog.Builder alert = new AlertDialog.Builder(Pnractivity.this);
                        alert.setMessage(R.string.serverbusy);
                        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                error = true;
                                dialog.dismiss();
                            }
                        });
                        alert.create().show();
                        date.setText("Select date");
                        time.setText("Select time");

                        details.setVisibility(View.VISIBLE);


                        submit.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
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

            @Override
            public void onFailure(Call<GetPNRStatus> call, Throwable error) {
                progressDialog.dismiss();
                error.printStackTrace();
                // Only a failure whose message contains the failconct text produces a toast; other
                // failures are only logged.
                if (error.getMessage() != null && error.getMessage().contains(getApplicationContext().getResources().getString(R.string.failconct))) {
                    Toast.makeText(context, R.string.failinternet, Toast.LENGTH_LONG).show();
                }
                Log.e("message", String.valueOf(error.getMessage()));
                Log.e("Localised message", String.valueOf(error.getLocalizedMessage()));
                Log.e("cause", String.valueOf(error.getCause()));
            }

        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void paymentDialog() {
        // Builds a fresh untitled dialog on each call and stores it in the dialog field. The
        // transparent window background means only the layout's own background shows.
        dialog = new Dialog(context);
        View dialogview = getLayoutInflater().inflate(R.layout.payment_option_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().getAttributes().windowAnimations = R.style.ForgotPassword_dialog_style;
        fare = (TextView) dialogview.findViewById(R.id.fare);
        fare.setVisibility(View.VISIBLE);
        AutoCompleteTextView paymentOptions = (AutoCompleteTextView) dialogview.findViewById(R.id.paymentOptions);
        // The dropdown lists paymentList. paymentOptions is effectively final, which lets the
        // anonymous listeners below use it.
        paymentOptions.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, paymentList));
        paymentOptions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    paymentOptions.showDropDown();
                }
                return true;
            }
        });

        TextView ok = (TextView) dialogview.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bags.getText().toString();
                stationnam.getText().toString();
                destinationname.getText().toString();
                dialog.dismiss();
                // Any text containing Select counts as no choice. Otherwise the choice is copied
                // to paymentOption, the fare row is shown and the button is relabelled Continue.
                if (paymentOptions.getText().toString().contains("Select")) {
                    Toast.makeText(context, getApplicationContext().getResources().getString(R.string.selectoption), Toast.LENGTH_SHORT).show();
                } else {
                    paymentOption.setText(paymentOptions.getText());
                    paymentOptionsLayout.setVisibility(View.VISIBLE);
                    ll_estimatedfare.setVisibility(View.VISIBLE);
                    submit.setText("Continue");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();


    }


    public void rescheduleBooking(final Activity activity, String url, final View v) {
        // Shows the progress dialog and posts the edited booking with action_id 2 to
        // ApiUrls.bookingAction. On success a message opens whose OK returns to
        // Nav_Rallenia_Activity; on failure the server message is shown as a snackbar on v.
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Your request is in process...");
        progressDialog.show();


        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.bookingAction,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            Log.e("payment response", response);

                            try {
                                JSONObject jobj = new JSONObject(response);

                                //for success
                                if (jobj.getBoolean("error") == false)

                                {
                                    progressDialog.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Pnractivity.this);
                                    // bookingtype picks between the immediate and the scheduled
                                    // confirmation text. Both OK handlers do the same navigation
                                    // and reset.
                                    if (bookingtype.equalsIgnoreCase("now")) {
                                        builder.setMessage(getApplicationContext().getResources().getString(R.string.reqsub));
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @RequiresApi(api = Build.VERSION_CODES.M)
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent i = new Intent(context, Nav_Rallenia_Activity.class);
                                                // addNextIntentWithParentStack places
                                                // Nav_Rallenia_Activity's declared parents beneath it,
                                                // so back from there follows that chain. finish then
                                                // asks for this screen to close.
                                                TaskStackBuilder.create(context).addNextIntentWithParentStack(i).startActivities();
                                                finish();
                                                // These resets run after finish has been requested,
                                                // and they only clear this instance's fields and
                                                // views.
                                                bookingStatus = null;
                                                bags.setText("");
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
                                                ll_estimatedfare.setVisibility(View.GONE);
                                                submit.setVisibility(View.GONE);
                                                thisdate = "";
                                            }
                                        });
                                    } else {
                                        builder.setMessage("Dear customer your rallenia has been scheduled.We notify you before 45 minutes of booking time.");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @RequiresApi(api = Build.VERSION_CODES.M)
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent i = new Intent(context, Nav_Rallenia_Activity.class);
                                                TaskStackBuilder.create(context).addNextIntentWithParentStack(i).startActivities();
                                                finish();
                                                bookingStatus = null;
                                                bags.setText("");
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
                                                ll_estimatedfare.setVisibility(View.GONE);
                                                thisdate = "";
                                                submit.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                    // Reached only when the reply's error flag is false; the
                                    // navigation happens later, in the OK handler.
                                    builder.show();
                                } else {
                                    String message = jobj.optString("message");
                                    // Any server message mentioning date is replaced by a prompt
                                    // to pick a date and time; other messages are shown as sent.
                                    if (jobj.optString("message").contains("date")) {
                                        message = "Please select date and time";
                                    }
                                    Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Snackbar.make(v, R.string.parsingerror, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Same error-to-toast mapping as in GetFairDetails, and it shows
                            // nothing for other error types.
                            progressDialog.dismiss();
                            error.printStackTrace();
                            if (error instanceof NetworkError) {
                                String noInternet = getApplicationContext().getResources().getString(R.string.nointernet);
                                Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                String serverError = "The server could not be found. Please try again after some time!!";
                                Toast.makeText(getApplicationContext(), serverError, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                String authFailError = getApplicationContext().getResources().getString(R.string.nointernet);
                                Toast.makeText(getApplicationContext(), authFailError, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError) {
                                String parseError = getApplicationContext().getResources().getString(R.string.parsingerror);
                                Toast.makeText(getApplicationContext(), parseError, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof NoConnectionError) {
                                String noConnectionError = getApplicationContext().getResources().getString(R.string.nointernet);
                                Toast.makeText(getApplicationContext(), noConnectionError, Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError) {
                                String timeoutError = getApplicationContext().getResources().getString(R.string.connectiontimeout);
                                Toast.makeText(getApplicationContext(), timeoutError, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley calls getParams when it sends the request, so every field below is
                    // read at that moment, not when rescheduleBooking was called.
                    params.put("action_id", "2");
                    params.put("booking_id", bookingId);
                    params.put("booking_date", thisdate);
                    params.put("booking_time", localtime);
                    params.put("estimated_price_source", finalsourcefare);
                    params.put("estimated_price_dest", finaldestfare);
                    // payment_type is fixed here, whatever option was chosen in paymentDialog.
                    params.put("payment_type", "CASH");
                    params.put("passenger_name", et_passenger.getText().toString());
                    params.put("passenger_phone", phoneno.getText().toString());
                    params.put("no_of_bags", bags.getText().toString());
                    params.put("user_id", String.valueOf(userDetail.getUserid()));
                    params.put("lan", sharedPreferences.getString("language", ""));
                    params.put("user_name", userDetail.getFirstname());
                    // fall back to the station names from the booking details when no station was picked
                    if (finaldestname.equalsIgnoreCase("select station")) {
                        params.put("destination_station_code", jsonDestination);
                    } else {
                        params.put("destination_station_code", finaldestname);
                    }
                    if (finalsourcename.equalsIgnoreCase("select station")) {
                        params.put("source_station_code", jsonSource);
                    } else {
                        params.put("source_station_code", finalsourcename);
                    }
                    // The text of the train field, which the PNR lookup, the intent JSON or the
                    // user may have filled.
                    params.put("train_name_number", trainname.getText().toString());
                    params.put("berth", birthname.getText().toString());
                    params.put("coach", coachname.getText().toString());
                    Log.e("booking param", String.valueOf(params));

                    return params;
                }
            };
            // Adding request to volley request queue
            if (fareRequestQueue == null) {
                fareRequestQueue = Volley.newRequestQueue(context);
            }
            fareRequestQueue.add(stringRequest);

        }

    }

    private void station() {
        // Blocks the screen with a non-cancelable, untitled progress dialog until the station list
        // returns or fails.
        final ProgressDialog loading = ProgressDialog.show(this, "", "", false, false);
        // The language preference is appended as the lan query value; with no saved preference the
        // value is empty.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrls.Selectstation + "?lan=" + sharedPreferences.getString("language", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<String> stationList = new ArrayList<>();
                            final ArrayList<String> secondList = new ArrayList<>();
                            Log.e("abcd", response);
                            // Everything is cleared before refilling because onResume calls this
                            // again. Without the clear, the lists would grow by the full set on
                            // each load.
                            stationList.clear();
                            secondList.clear();
                            stationmodelArrayList.clear();
                            stationArrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Stationmodel stationmodel = new Stationmodel();
                                // getString throws when a key is missing, which ends the loop
                                // early. The lists then keep only the stations read so far, and no
                                // adapter is set.
                                String priceperbag = jsonObject.getString("price_per_bag");
                                String stationcode = jsonObject.getString("station_code");
                                String stationname = jsonObject.getString("station_name");
                                stationmodel.setPriceperbag(priceperbag);
                                stationmodel.setStationcode(stationcode);
                                stationmodel.setStationname(stationname);
                                stationList.add(jsonObject.getString("station_name"));
                                secondList.add(jsonObject.getString("station_name"));
                                stationArrayList.add(jsonObject.getString("station_name"));
                                stationmodelArrayList.add(stationmodel);
                            }
                            // Both dropdowns share stationArrayList, whose names are in the same
                            // order as stationmodelArrayList, so every shown name has a matching
                            // code for the pick handlers.
                            source.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, stationArrayList));
                            destination.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, stationArrayList));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // A failed load leaves the previous adapters in place. The toast shows Volley's
                // message, which reads null when the error has none.
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });

        if (fareRequestQueue == null) {
            fareRequestQueue = Volley.newRequestQueue(context);
        }
        fareRequestQueue.add(stringRequest);
    }

    private void trainname() {
        // Fetches the fixed train list with a blocking progress dialog. Each entry's name and
        // number go into trainName, and optString gives blank for a missing key.
        final ProgressDialog loading = ProgressDialog.show(this, "Please Wait", "Loading", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrls.server("https://rail-porter.example/html/rallenia/v1/train_list.json"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CustomListModal customListModal = new CustomListModal();
                                String name = jsonObject.optString("name");
                                String number = jsonObject.optString("number");
                                customListModal.setName(name);
                                customListModal.setNumber(number);
                                // trainName is not cleared first; this method is called only from
                                // onCreate.
                                trainName.add(customListModal);

                            }
                            // The adapter is built after the loop, so the dropdown appears only
                            // once the whole reply has parsed.
                            customListAdapter = new CustomListAdapter(getApplicationContext(), R.layout.autocompleteitem, trainName);
                            trainname.setAdapter(customListAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
            }
        });

        if (fareRequestQueue == null) {
            fareRequestQueue = Volley.newRequestQueue(context);
        }
        fareRequestQueue.add(stringRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads stations on every resume, including the first one right after onCreate, so the
        // list is requested twice at startup. station() clears its lists first, so repeated loads
        // replace the entries rather than add to them.
        station();

    }

    @Override
    protected void onDestroy() {
        if (fareRequestQueue != null) {
            fareRequestQueue.stop();
        }
        super.onDestroy();
    }

}
