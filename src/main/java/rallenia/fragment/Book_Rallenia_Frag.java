/*
 * Runs one booking screen for help with bags at train stations. The user picks now or a scheduled
 * time, a station side, a bag count, a train (optionally found from a PNR lookup), a contact and a
 * payment mode. onCreateView binds the views and starts the station and train loads. The bag
 * radios and the side toggles call GetFairDetails, whose reply fills the fares and charge lines.
 * Submit validates the form, snapshots the priced side into the final* fields and opens the terms
 * dialog, whose OK posts the booking. Every request reads shared fields such as thisdate,
 * localtime and numberOfBags as they stand when it is sent.
 */
package rallenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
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
import com.belrevex.Adapters.CustomListAdapter;
import com.belrevex.Dialogs.Customdatepicker1;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.ConnectionDetector;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.activities.MainActivity;
import com.facebook.FacebookSdk;

import rallenia.RalleniaActivites.Newdashboard;
import rallenia.RalleniaActivites.PromoCodeDetails;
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
 * Also acts as the click listener for the status, PNR-change and submit views, and as the
 * RestClient listener. All four RestClient callbacks are empty, so RestClient is used here only
 * for its error dialog.
 */
public class Book_Rallenia_Frag extends Fragment implements View.OnClickListener,ApiHitListener {
    View rootView;
    GetFair getFair;
    EditText PNR;
    RestClient restClient;
    NavigationView navigation;
    NavigationView navigationView;
    DrawerLayout drawer;
    ScrollView scrollview;
    /**
     * format gives the four-digit-year, month and day string kept in thisdate and sent to the
     * server. format1 gives the month-name form shown in the date label.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * timeFormat1 does not pad the hour, so a pick at 9:05 becomes "9:05:00", while the book-now
     * path formats with "HH:mm:ss" and gives "09:05:00". timeFormat2 is the 12-hour display form,
     * so 21:05 shows as "09:05 PM".
     */
    SimpleDateFormat timeFormat1 = new SimpleDateFormat("H:mm:ss");
    SimpleDateFormat timeFormat2 = new SimpleDateFormat("hh:mm a");

    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList = new ArrayList<>();
    String Source;
    String Destination;
    String Selectstation;
    /**
     * Waiting, bagprice, Cancellation and maxweight hold ready-to-show charge lines built from the
     * last successful fare reply and read by savecooliedetails. They stay null until one such
     * reply has been parsed.
     */
    String Waiting;
    String bagprice;
    String Cancellation;
    String maxweight;
    TextView tvdestination;
    TextView tvsorce;
    LinearLayout pl;
    TextView tvsorcefare, tvDestinationfare, totalestimate;
    TextView estimate, estimatedFare, fare, name;
    Context context;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    LinearLayout ll_check;
    LinearLayout ll_radio;
    public static int navItemIndex = 0;
    AlertDialog alertDialog;
    /**
     * Station models in server order. The source dropdown adapter puts a "Select Station" entry in
     * front of them, so dropdown position p maps to index p - 1 here.
     */
    ArrayList<Stationmodel> stationmodelArrayList;
    TextView date, time, previous;
    LinearLayout bl, bn;
    Button submit;
    LinearLayout cardlinear, layout;
    TextView status, phoneno;
    EditText trainnumber;
    EditText birthname;
    RelativeLayout train, seat;
    LinearLayout parentlinear;
    Button booknow, booklater;
    LinearLayout bmain;
    TextView tvestimatedfareverify;
    View arriveview;
    /**
     * Bounds in minutes handed to Customdatepicker1 for the scheduled picker: 45 minutes and
     * 129600 minutes, which is 90 days.
     */
    public static final int mintimeforScheduleinMinute = 45;
    public static final int maxtimeforScheduleinMinute = 129600;
    private ConnectionDetector cd;
    EditText et_passenger;
    RadioGroup bags;
    RadioGroup rd_now_source;
    RadioButton rbtn_nowsource;
    RadioButton rbtn_beforedep;
    CardView cv_pnrchange;
    CardView cv_bagschange;
    CardView details;
    ProgressDialog pDialog;
    private Dialog dialog;
    ProgressDialog progressDialog;
    Ridermodal.UserDetail userDetail;
    SharedPreferences sharedPreferences;
    EditText paymentOption;
    EditText coachname;
    /**
     * Index into stationmodelArrayList for the destination side, read by the destination toggle;
     * srcPos below is the source index, set from the dropdown click.
     */
    int destPos;
    int srcPos;
    LinearLayout paymentOptionsLayout;
    TextInputLayout bagsLayout, phonenoll;
    Button booknowbold, booklaterbold;
    TextInputLayout PNRLayout;
    TextView tv_pnr_change, tv_bag_change;
    TextView stationnam, destinationname;
    AutoCompleteTextView trainname,promocode;
    AutoCompleteTextView destination;
    TextView tv_applybtn,tv_cancelbtn;
    AutoCompleteTextView source,paymentType;
    View snackView;
    TextView paymentcashsource,paymentcashdestination;
    /**
     * Set to true when the user dismisses the busy dialog shown after a PNR lookup that returns no
     * train number. The two side toggles then read the station model without their try/catch.
     */
    boolean error = false;
    LinearLayout ll_Sorcefare,ll_estimatedfare;
    RadioButton checkboxone,checkboxtwo,one,two,three;
    ImageView dateicon,timeicon,paymentImage;
    /**
     * Values copied at submit time from the live station and fare fields, chosen by which side
     * toggle is checked. The booking request sends these, not SourceName and DestinationName.
     */
    String finalsourcefare="",finalsourcename="",finaldestfare="",finaldestname="";
    String BookingType = "Now";
    /**
     * thisdate and localtime are the date and time sent to both endpoints. They stay empty until
     * book-now fills them with the current moment or the picker fills them through getDateTime.
     * The confirmation dialogs empty thisdate again.
     */
    String booking_date = "", booking_time = "", thisdate = "", localtime = "";
    /**
     * Server id of the station picked in the source dropdown, handed to PromoCodeDetails so it can
     * list codes for that station.
     */
    String stationId;

    private Handler mHandler;

    private String pDialogMessage = "Loading...";
    /**
     * Holds "Now" or "future". After a successful booking, equalsIgnoreCase("now") selects
     * showBookedNowDialog and anything else selects showScheduledDialog.
     */
    String bookingtype = "Now";
    String futuredate;
    /**
     * Request code for the contact picker; onActivityResult matches it before reading the chosen
     * phone row.
     */
    private final int PICK_CONTACT = 55;
    LeftmenuHandler leftmenuHandler;
    String number;
    /**
     * Created once with the fragment; book-now formats localtime from the moment of the click
     * instead.
     */
    Calendar calendar = Calendar.getInstance();
    ArrayList<String> paymentList = new ArrayList<>();
    /**
     * Payment code sent as payment_type: "CASH", "WALLET" or the third code set by
     * showPaymentDialog. Submit refuses to continue while it equals "Setup Payment".
     */
    String paymentOptions = "CASH";
    /**
     * Station codes used for pricing. An empty code means that side is not priced, which is what
     * callers of GetFairDetails pass for the side they leave out.
     */
    String SourceName = "", DestinationName = "";
    /**
     * Prices from the last fare reply, kept as raw strings and copied into the final* fields at
     * submit.
     */
    String SourceFare = "", DestinationFare = "";
    /**
     * Collects one line per passenger of the last PNR lookup.
     */
    StringBuilder bookingStatus = new StringBuilder();
    GetPNRStatus pnrStatus;
    /**
     * Holds "1", "2" or "3" once a bag radio is chosen and is empty before that. Its emptiness
     * gates the PNR lookup, the promo screen and submit, and it is sent as total_bags and
     * no_of_bags.
     */
    String numberOfBags="";
    String seatNumbers;
    ArrayList<CustomListModal> trainName = new ArrayList<>();
    CustomListAdapter customListAdapter;
    BottomSheetDialog bottomSheetDialog;
    String usephone;
    RalleniaBooking ralleniaBooking;
    /**
     * Station codes of the last GetFairDetails call, stored at its start so that applying or
     * cancelling a promo code can re-price the same stations.
     */
    String sourcePromo,destinationPromo;
    /**
     * promocode_value from the last fare reply, sent unchanged with the booking.
     */
    String promoCodeValue;
    TextView promoCodeText;
    private boolean promoReceiverRegistered;
    private StringRequest fareRequest;

    /**
     * Inflates the layout, binds every view, attaches all listeners and starts the asynchronous
     * train and station loads. The fields it binds are read by every other method, so they rely on
     * this having run.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; the picker-style fields below
        // consume their touches, so they do not raise it either.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.book_rallenia_frag, container, false);
        context = getActivity();
        // RestClient gets this fragment as its listener; here it serves only showErrorDialog.
        restClient = new RestClient(context, this);
        progressDialog = new ProgressDialog(context);
        // Stored user profile, which supplies the first name, phone and user id sent with fare and
        // booking requests.
        userDetail = AppPrefs.getuserDetail(context);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        parentlinear = rootView.findViewById(R.id.parentlinear);
        tvsorcefare = rootView.findViewById(R.id.tvsorcefare);
        tvsorce = rootView.findViewById(R.id.tvsorce);
        promocode=rootView.findViewById(R.id.promocode);
        tv_applybtn=rootView.findViewById(R.id.tv_applybtn);
        tv_cancelbtn=rootView.findViewById(R.id.tv_cancelbtn);
        bmain=rootView.findViewById(R.id.bmain);
        tvdestination = rootView.findViewById(R.id.tvdestination);
        tvDestinationfare = rootView.findViewById(R.id.tvDestinationfare);
        dateicon = rootView.findViewById(R.id.dateicon);
        arriveview = rootView.findViewById(R.id.arriveview);
        totalestimate = rootView.findViewById(R.id.totalestimate);
        layout = rootView.findViewById(R.id.lineardate);
        cardlinear = rootView.findViewById(R.id.cardlinear);
        pl=rootView.findViewById(R.id.pl);
        ll_check = rootView.findViewById(R.id.ll_check);
        snackView = rootView.findViewById(R.id.snackView);
        promoCodeText = rootView.findViewById(R.id.promoCodeText);
        previous=rootView.findViewById(R.id.previouscharge);
        timeicon = rootView.findViewById(R.id.timeicon);
        date = rootView.findViewById(R.id.date);
        time = rootView.findViewById(R.id.time);
        bl = rootView.findViewById(R.id.bl);
        bn = rootView.findViewById(R.id.bn);
        source = rootView.findViewById(R.id.sourcespinner);
        status = rootView.findViewById(R.id.status);
        tv_bag_change = rootView.findViewById(R.id.tv_bag_change);
        paymentcashdestination = rootView.findViewById(R.id.paymentcashdestination);
        paymentcashsource = rootView.findViewById(R.id.paymentcashsource);
        booknow = rootView.findViewById(R.id.booknow);
        booknowbold = rootView.findViewById(R.id.booknowbold);
        booklater = rootView.findViewById(R.id.booklater);
        booklaterbold = rootView.findViewById(R.id.booklaterbold);
        tv_pnr_change = rootView.findViewById(R.id.tv_pnr_change);
        rd_now_source = rootView.findViewById(R.id.rd_now_source);
        rbtn_nowsource = rootView.findViewById(R.id.rbtn_nowsource);
        rbtn_beforedep = rootView.findViewById(R.id.rbtn_beforedep);
        cv_pnrchange = rootView.findViewById(R.id.cv_pnrchange);
        cv_bagschange = rootView.findViewById(R.id.cv_bagschange);
        ll_radio = rootView.findViewById(R.id.ll_radio);
        details = rootView.findViewById(R.id.details);
        PNRLayout = rootView.findViewById(R.id.PNRLayout);
        bagsLayout = rootView.findViewById(R.id.bagsLayout);
        phonenoll = rootView.findViewById(R.id.phonenoll);
        trainnumber = rootView.findViewById(R.id.trainnumber);
        checkboxone = rootView.findViewById(R.id.checkboxone);
        checkboxtwo = rootView.findViewById(R.id.checkboxtwo);
        coachname = rootView.findViewById(R.id.coachname);
        trainname = rootView.findViewById(R.id.trainname);
        birthname = rootView.findViewById(R.id.seat);
        stationnam = rootView.findViewById(R.id.stationnam);
        destinationname = rootView.findViewById(R.id.destinationname);
        et_passenger = rootView.findViewById(R.id.et_passenger);
        bags = rootView.findViewById(R.id.bags);
        phoneno = rootView.findViewById(R.id.phoneno);
        PNR = rootView.findViewById(R.id.PNR);
        submit = rootView.findViewById(R.id.submit);
        paymentType = rootView.findViewById(R.id.paymentType);
        paymentImage = rootView.findViewById(R.id.paymentImage);

        // The booking card, arrival view and snackbar anchor start hidden; the card appears when
        // book-now or book-later is tapped.
        cardlinear.setVisibility(View.GONE);
        arriveview.setVisibility(View.GONE);
        snackView.setVisibility(View.GONE);

        // The two side toggles start hidden, and the station click handler also hides them after a
        // pick.
        checkboxone.setVisibility(View.GONE);
        checkboxtwo.setVisibility(View.GONE);

        one = rootView.findViewById(R.id.one);
        two = rootView.findViewById(R.id.two);
        three = rootView.findViewById(R.id.three);

        // Starts the train list download. Its callback fills only the train adapter and does not
        // touch stationmodelArrayList, which is created just below.
        trainname();

        // Created here before station() fills it. station() clears it first, so reloads from
        // onResume do not add duplicates.
        stationmodelArrayList = new ArrayList<>();

        bags = (RadioGroup) rootView.findViewById(R.id.bags);


        // Bag count radio: maps the checked id to numberOfBags, and any id other than one or two
        // counts as three. It also asks for a new price when the source field already shows a
        // station name.
        bags.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.one) {
                    // matches("") is true only for the empty string, so no price request goes out
                    // before a station has been chosen.
                    if (!source.getText().toString().matches("")){
                        GetFairDetails(SourceName,DestinationName,snackView,"");
                    }
                    numberOfBags="1";
                } else if (checkedId == R.id.two) {
                    if (!source.getText().toString().matches("")) {
                        GetFairDetails(SourceName,DestinationName,snackView,"");
                    }

                    numberOfBags="2";
                } else {
                    if (!source.getText().toString().matches("")) {
                        GetFairDetails(SourceName,DestinationName,snackView,"");
                    }
                    numberOfBags="3";
                }
            }
        });

        // Opens the dropdown on the first touch. Returning true consumes every touch, so the field
        // behaves as a picker and is not edited directly.
        source.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        source.showDropDown();
                        break;
                    }
                }
                return true;
            }

        });

        // Same picker treatment for the payment field, but it opens the bottom sheet from
        // showPaymentDialog instead of a dropdown.
        paymentType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        showPaymentDialog();
                        break;
                    }
                }
                return true;
            }

        });

        // Gate for the promo screen: a station must be priced first, and the bag check applies
        // only while no date is set. Otherwise PromoCodeDetails opens with the station id, and the
        // chosen code comes back through promoCodeReceiver.
        promoCodeText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        if (SourceName.matches("")){
                            Snackbar.make(v,"Please select station to use promocodes",Snackbar.LENGTH_LONG).show();
                        } else if (thisdate.equalsIgnoreCase("") && numberOfBags.trim().matches("")) {
                            restClient.showErrorDialog("Please enter number of bags.");
                        } else {
                            Intent i = new Intent(context, PromoCodeDetails.class);
                            i.putExtra("stationId", stationId);
                            startActivity(i);
                        }
                        break;
                    }
                }
                return true;
            }

        });

        // Handles a pick from the station dropdown: it checks the hidden source-side toggle, then
        // prices that station.
        source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first adapter entry is the "Select Station" placeholder
                if (position > 0) {
                    // For example, position 3 is the third station, index 2. Tapping the
                    // placeholder leaves srcPos at its previous value.
                    srcPos = position - 1;
                }
                Log.e("SRCPOS", "" + srcPos);
                checkboxone.setChecked(true);
                if (checkboxone.isChecked()) {
                    try {
                        // The field showing the placeholder text means no station, so the fare
                        // panel is hidden instead of priced.
                        if (!source.getText().toString().equalsIgnoreCase("Select Station")){


                            arriveview.setVisibility(View.GONE);
                            snackView.setVisibility(View.GONE);
                            checkboxone.setVisibility(View.GONE);
                            checkboxtwo.setVisibility(View.GONE);
                                // The source is priced alone, with an empty destination code, and
                                // only once a bag count exists.
                                SourceName = stationmodelArrayList.get(srcPos).getStationcode();
                                if (!numberOfBags.matches("") && checkboxone.isChecked()) {
                                    GetFairDetails(SourceName, "", view,"");
                                    ll_estimatedfare.setVisibility(View.VISIBLE);
                                } else if (!numberOfBags.trim().matches("")){
                                    if (checkboxtwo.isChecked()) {
                                        GetFairDetails("", DestinationName, view,"");
                                    }
                                }
                            Log.e("destination", "" + DestinationName);

                            // stationId follows the source station so the promo screen lists that
                            // station's codes.
                            stationId = stationmodelArrayList.get(srcPos).getStationId();
                            Log.e("source", "" + SourceName);
                        } else {
                            ll_estimatedfare.setVisibility(View.GONE);
                            arriveview.setVisibility(View.GONE);
                            snackView.setVisibility(View.GONE);
                            checkboxone.setVisibility(View.GONE);
                            checkboxtwo.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // station() answers later on the main thread, so the list is normally still empty here.
        // get(0) then throws, the catch swallows it, and SourceName and DestinationName keep their
        // empty defaults.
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

        paymentOptionsLayout = rootView.findViewById(R.id.paymentOptionsLayout);
        tvestimatedfareverify = rootView.findViewById(R.id.tvestimatedfareverify);
        ll_estimatedfare = rootView.findViewById(R.id.ll_estimatedfare);
        paymentOption = rootView.findViewById(R.id.paymentOptions);
        checkboxone = rootView.findViewById(R.id.checkboxone);
        checkboxtwo = rootView.findViewById(R.id.checkboxtwo);

        // Prefills the contact with the user's own details when the stored "phone" preference
        // matches the profile phone. Otherwise usephone stays unset until a picked contact comes
        // back (one that cannot be read falls back to the profile phone).
        if (sharedPreferences.getString("phone", "").equalsIgnoreCase(userDetail.getPhone())) {
            Log.e("Ph", "" + sharedPreferences.getString("phone", ""));
            phoneno.setText(userDetail.getFirstname());
            usephone = userDetail.getPhone();
        }


        // The fare panel and submit stay hidden until a booking mode is chosen.
        ll_estimatedfare.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);

        // Opens the contact picker limited to phone rows; the reply arrives in onActivityResult
        // under PICK_CONTACT.
        phoneno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri contacts = Uri.parse("content://contacts");
                    Intent pickContactIntent = new Intent(Intent.ACTION_PICK, contacts);
                    pickContactIntent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivityForResult(pickContactIntent, PICK_CONTACT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both the date and time labels open the same picker, and its single callback sets
                // thisdate, localtime and both labels together through getDateTime.
                new Customdatepicker1(getActivity(), mintimeforScheduleinMinute, maxtimeforScheduleinMinute, new Customdatepicker1.CustomdatetimpickerListner() {
                    @Override
                    public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
                        dialog.dismiss();
                        getDateTime(calendar);

                    }
                }).show();
            }
        });

        // Same picker as the date label, so choosing a time here also sets the date again.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Customdatepicker1(getActivity(), mintimeforScheduleinMinute, maxtimeforScheduleinMinute, new Customdatepicker1.CustomdatetimpickerListner() {
                    @Override
                    public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
                        dialog.dismiss();
                        getDateTime(calendar);

                    }
                }).show();
            }
        });

        // Book-now swaps the bold and plain buttons, hides the mode chooser and shows the booking
        // card without the date row. It stamps thisdate with today and localtime with the
        // current time.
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
                SimpleDateFormat sd = new SimpleDateFormat("EEE, yyyy MMM d, HH:mm:ss");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date today = new Date();
                String dt = simpleDateFormat.format(today);
                thisdate = dt;
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm:ss");
                String time = simpleDateFormat1.format(today);
                localtime = time;
                cardlinear.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);

            }
        });

        // Book-later marks bookingtype "future" and shows the date row. thisdate stays empty, or
        // keeps an older value, until the picker is used; a server reply mentioning "date" is then
        // shown as a prompt to pick a date and time.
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

        // Clears the bag radios and both side toggles. This handler itself does not touch
        // numberOfBags or the station and fare fields.
        tv_bag_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                one.setChecked(false);
                two.setChecked(false);
                three.setChecked(false);
                checkboxone.setChecked(false);
                checkboxtwo.setChecked(false);
            }
        });

        // Checking the source-side toggle unchecks the destination side, clears DestinationName,
        // shows the source fare views and prices the source alone. Unchecking it clears the source
        // values and hides the panel if no destination remains.
        checkboxone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkboxtwo.setChecked(false);
                DestinationName="";
                if (checkboxone.isChecked()) {
                    if (!numberOfBags.trim().matches("")) {
                        ll_estimatedfare.setVisibility(View.VISIBLE);
                    }
                    tvsorce.setVisibility(View.VISIBLE);
                    tvsorcefare.setVisibility(View.VISIBLE);
                    paymentcashsource.setVisibility(View.GONE);
                    paymentcashdestination.setVisibility(View.GONE);
                    tvdestination.setVisibility(View.GONE);
                    tvDestinationfare.setVisibility(View.GONE);
                    // Both branches read the same station code; only the error == false branch
                    // catches a failure such as an empty list.
                    if (error == false) {
                        try{
                            SourceName = stationmodelArrayList.get(srcPos).getStationcode();
                            Log.e("SOURCE",""+srcPos);
                        } catch (Exception e){
                            e.printStackTrace();}
                    } else{
                        SourceName = stationmodelArrayList.get(srcPos).getStationcode();
                    }
                    GetFairDetails(SourceName, DestinationName, view,"");
                } else {
                    SourceName="";
                    SourceFare="";
                    if (DestinationName!=null) {
                        if (DestinationName.equalsIgnoreCase("")) {
                            ll_estimatedfare.setVisibility(View.GONE);
                            DestinationFare = "";
                        }
                    }
                    else DestinationName="";

                    tvsorce.setVisibility(View.GONE);
                    tvsorcefare.setVisibility(View.GONE);
                    paymentcashsource.setVisibility(View.GONE);
                    ll_radio.setVisibility(View.GONE);
                }
            }
        });

        // Destination-side toggle, mirroring the source one with destPos. The fare panel is shown
        // only when both a date and a bag count exist.
        checkboxtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SourceName="";
                checkboxone.setChecked(false);
                if (checkboxtwo.isChecked()) {
                    if (error == false) {
                        try {
                            DestinationName = stationmodelArrayList.get(destPos).getStationcode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        DestinationName = stationmodelArrayList.get(destPos).getStationcode();
                    if (!thisdate.equalsIgnoreCase("") && !numberOfBags.trim().matches("")) {
                        ll_estimatedfare.setVisibility(View.VISIBLE);
                    }
                    tvDestinationfare.setVisibility(View.VISIBLE);
                    paymentcashdestination.setVisibility(View.GONE);
                    tvsorce.setVisibility(View.GONE);
                    paymentcashsource.setVisibility(View.GONE);
                    tvsorcefare.setVisibility(View.GONE);
                    GetFairDetails(SourceName, DestinationName, v,"");
                } else {
                    DestinationName="";
                    DestinationFare="";
                    tvdestination.setVisibility(View.GONE);
                    tvDestinationfare.setVisibility(View.GONE);
                    paymentcashdestination.setVisibility(View.GONE);
                    if (SourceName.equalsIgnoreCase("")) {
                        SourceFare="";
                        ll_estimatedfare.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Both the payment row and its field open the list dialog from paymentDialog on the first
        // touch.
        paymentOptionsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        paymentDialog();
                        break;
                    }
                }
                return true;
            }
        });

        paymentOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        paymentDialog();
                        break;
                    }
                }
                return true;
            }
        });

        // Choices shown in paymentDialog's dropdown; that dialog treats any text containing
        // "Select" as no choice.
        paymentList.add("Cash");
        paymentList.add("Wallet");
        paymentList.add("Net Banking");
        paymentList.add("Debit/Credit Card");

        // These three views go to this fragment's onClick(View), which switches on their ids.
        status.setOnClickListener(this);
        tv_pnr_change.setOnClickListener(this);
        submit.setOnClickListener(this);
        et_passenger.setText(et_passenger.getText().toString());
        phoneno.setText(phoneno.getText().toString());

        // Cancels an applied promo code: restores the promo entry view and re-prices the last
        // stations with an empty code. The progress dialog shown here is dismissed by either
        // GetFairDetails callback.
        tv_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                tv_applybtn.setVisibility(View.INVISIBLE);
                tv_cancelbtn.setVisibility(View.GONE);
                promoCodeText.setText("");
                promoCodeText.setVisibility(View.VISIBLE);
                promocode.setVisibility(View.GONE);
                GetFairDetails(sourcePromo, destinationPromo, view,"");
            }
        });

        return rootView;
    }

    /**
     * Converts the picked moment into the request fields and the labels, while booking_date is
     * only logged. For example, a pick at 21:05 gives localtime "21:05:00" and the time label
     * "09:05 PM".
     */
    private void getDateTime(Calendar calendar) {
        thisdate = format.format(calendar.getTime());
        localtime = timeFormat1.format(calendar.getTime());
        booking_date = new SimpleDateFormat("EEE, yyyy MMM d, HH:mm:ss").format(calendar.getTime());
        Log.e("DateTime", booking_date);
        date.setText(format1.format(calendar.getTime()));
        time.setText(timeFormat2.format(calendar.getTime()));
        Log.e("Calendar", thisdate + ":" + localtime);
    }

    /**
     * Posts the stations, bag count, date-time and promo code to the price endpoint and fills the
     * fare panel from the reply. Callers pass an empty code for a side they do not want priced,
     * and v serves only as the anchor for the error snackbar.
     */
    private void GetFairDetails(String source, String destination, View v,String promoCode) {
        // Stored before the request so promoCodeReceiver and the cancel button resend the same
        // stations.
        this.sourcePromo=source;
        this.destinationPromo=destination;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.estimatedPriceCalculation, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("estimatedPrice", response);
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    // getBoolean throws when "error" is missing or not a boolean, and the outer
                    // catch then drops the reply without any message.
                    if (!jsonObject.getBoolean("error")) {
                        progressDialog.dismiss();
                        ll_estimatedfare.setVisibility(View.VISIBLE);
                        try {
                            // optString gives "null" for a JSON null and "" for a missing key, so
                            // both fall back to a zero line. For example, a price_per_bag of 30
                            // gives "Price per Bag: ₹ 30".
                            bagprice="Price per Bag: ₹ "+jsonObject.optJSONObject("data").optString("price_per_bag");
                            if (jsonObject.optJSONObject("data").optString("price_per_bag").equalsIgnoreCase("")||jsonObject.optJSONObject("data").optString("price_per_bag").equalsIgnoreCase("null"))
                                bagprice="Price per Bag:₹ 0";
                            Waiting="Waiting charge: ₹ "+jsonObject.optJSONObject("data").optString("waiting_charge")+"/ min(After 30 min)";
                            if (jsonObject.optJSONObject("data").optString("waiting_charge").equalsIgnoreCase("")||jsonObject.optJSONObject("data").optString("waiting_charge").equalsIgnoreCase("null"))
                                Waiting="Waiting charge:₹ 0/min(After 30 min)";
                            Cancellation="Cancellation charge: ₹ "+jsonObject.optJSONObject("data").optString("cancellation_charge")+"(After confirmation)";
                            if (jsonObject.optJSONObject("data").optString("cancellation_charge").equalsIgnoreCase("") || jsonObject.optJSONObject("data").optString("cancellation_charge").equalsIgnoreCase("null"))
                                Cancellation="Cancellation charge:₹ 0(After confirmation)";
                            // The weight limit is fixed text and is not read from the reply.
                            maxweight="Maximum weight/bag : 20 kg";
                            Log.e("bag",""+bagprice);
                            Log.e("wait",""+Waiting);
                            Log.e("cancel",""+Cancellation);

                            // Kept for the booking request, where it is sent as promocode_value.
                            promoCodeValue = jsonObject.optJSONObject("data").optString("promocode_value");

                            if (jsonObject.optJSONObject("data").has("source_price") && jsonObject.optJSONObject("data").isNull("source_price")) {
                                tvsorce.setText("Source is Not in Service");
                                totalestimate.setText("₹ 0");
                                paymentcashsource.setVisibility(View.GONE);
                                pl.setVisibility(View.GONE);
                            } else if (jsonObject.optJSONObject("data").has("source_price")) {
                                tvsorce.setText(String.format("%s %s", getResources().getString(R.string.currency_symbole), jsonObject.optJSONObject("data").optString("source_price")));
                                SourceFare = jsonObject.optJSONObject("data").optString("source_price");
                                int inum = jsonObject.optJSONObject("data").optInt("source_price");
                                int dnum = jsonObject.optJSONObject("data").optInt("previous_cancellation_charge");
                                totalestimate.setText("₹ " + String.valueOf(inum + dnum));
                                // The previous-charge row is hidden only when the reply holds
                                // exactly "0". Any other text, including a missing key, shows the
                                // optInt value.
                                if (jsonObject.optJSONObject("data").optString("previous_cancellation_charge").equalsIgnoreCase("0"))
                                    pl.setVisibility(View.GONE);
                                else { previous.setText("₹ "+dnum); pl.setVisibility(View.VISIBLE); }
                            }
                            if (jsonObject.optJSONObject("data").has("destination_price") && jsonObject.optJSONObject("data").isNull("destination_price")) {
                                tvDestinationfare.setText("Destination is Not in Service");
                                totalestimate.setText("₹ 0");
                                paymentcashdestination.setVisibility(View.GONE);
                                pl.setVisibility(View.GONE);
                            } else if (jsonObject.optJSONObject("data").has("destination_price")) {
                                tvDestinationfare.setText(String.format("%s %s", getResources().getString(R.string.currency_symbole), jsonObject.optJSONObject("data").optString("destination_price")));
                                DestinationFare = jsonObject.optJSONObject("data").optString("destination_price");
                                int inum1 = jsonObject.optJSONObject("data").optInt("destination_price");
                                int dnum1 = jsonObject.optJSONObject("data").optInt("previous_cancellation_charge");
                                totalestimate.setText("₹ " + String.valueOf(inum1 +dnum1));
                                if (jsonObject.optJSONObject("data").optString("previous_cancellation_charge").equalsIgnoreCase("0"))
                                    pl.setVisibility(View.GONE);
                                else { previous.setText("₹ "+dnum1); pl.setVisibility(View.VISIBLE); }
                            }
                        } catch (Exception e) {
                            // a rejected promocode comes back as a plain string in "data"
                            if (jsonObject.optString("data").contains("PROMOCODE")) {
                                // Control reaches here when "data" is a string rather than an
                                // object, because optJSONObject then returns null and the first
                                // dereference throws. The message is shown as sent, and the promo
                                // area returns to its entry state.
                                restClient.showErrorDialog(jsonObject.optString("data"));
                                tv_applybtn.setVisibility(View.INVISIBLE);
                                tv_cancelbtn.setVisibility(View.GONE);
                                promoCodeText.setVisibility(View.VISIBLE);
                                promocode.setVisibility(View.GONE);
                            }
                            e.printStackTrace();
                        }

                    } else {
                        // A reply with error true shows a generic fill-fields message anchored on
                        // v.
                        Snackbar.make(v, R.string.fillfield, Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the progress dialog and maps the Volley error class to a toast. An
                // auth failure shows the no-internet text, and error classes not listed here show
                // nothing.
                progressDialog.dismiss();
                error.printStackTrace();

                if (error instanceof NetworkError) {

                    String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    String errorGetSaloonNearMe = "The server could not be found. Please try again after some time!!";
                    Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.parsingerror);
                    Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.connectiontimeout);
                    Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for these when it sends the request. datetime joins thisdate and
                // localtime with a space, so before a mode is chosen it is a single space.
                // total_bags is empty before a bag radio is checked.
                Map<String, String> params = new HashMap<>();
                params.put("datetime", thisdate + " " + localtime);
                params.put("destination_station_code", destination);
                params.put("promocode", promoCode);
                params.put("lan", sharedPreferences.getString("language", ""));
                params.put("user_id", String.valueOf(userDetail.getUserid()));
                params.put("source_station_code", source);
                params.put("total_bags", numberOfBags);
                Log.e("price param", String.valueOf(params));
                return params;
            }
        };
        RequestQueue requestQueue = PostMethod.getRequestQueue(context);
        // Each call cancels the earlier fare request, so only the latest response sets the labels.
        if (fareRequest != null) fareRequest.cancel();
        fareRequest = stringRequest;
        requestQueue.add(stringRequest);
    }

    /**
     * Routes the three views registered in onCreateView by their ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.status: {

                // The PNR lookup runs only once a bag count is set; without one, the submit button
                // is hidden.
                if (!numberOfBags.equalsIgnoreCase("") && !numberOfBags.isEmpty()) {
                    grtPnrStatus();
                } else {
                    submit.setVisibility(View.GONE);
                    PNRLayout.setErrorEnabled(false);
                }
                break;
            }
            // Resets the PNR entry: clears the number, hides the details, fare panel, payment row
            // and submit, and shows the status button for the next lookup.
            case R.id.tv_pnr_change: {
                PNR.setText("");
                tv_pnr_change.setVisibility(View.GONE);
                details.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                ll_estimatedfare.setVisibility(View.GONE);
                paymentOptionsLayout.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                break;
            }
            // Submit checks, in order, the bag count, contact, train text and payment mode,
            // stopping at the first failure. It then snapshots the priced side into the final*
            // fields and opens the terms dialog; the booking is sent only from that dialog's OK.
            case R.id.submit: {
                if (!numberOfBags.equalsIgnoreCase("") && !numberOfBags.isEmpty()) {

                    bagsLayout.setError("");
                    submit.setVisibility(View.VISIBLE);

                    if (!phoneno.getText().toString().equalsIgnoreCase("") && !phoneno.getText().toString().isEmpty()) {

                        if (!trainname.getText().toString().equalsIgnoreCase("") && !trainname.getText().toString().isEmpty()) {
                            if (paymentOptions.equalsIgnoreCase("Setup Payment")) {
                                restClient.showErrorDialog("Please setup payment to confirm your booking.");
                            } else {
                                // The toggle handlers uncheck each other, so from taps only one
                                // side is set. With neither checked, the final* fields keep their
                                // earlier values, which start empty.
                                if (checkboxone.isChecked() && checkboxtwo.isChecked()) {

                                    finalsourcefare=SourceFare;
                                    finalsourcename=SourceName;
                                    finaldestfare=DestinationFare;
                                    finaldestname=DestinationName;
                                } else if (checkboxtwo.isChecked()) {

                                    finaldestfare=DestinationFare;
                                    finaldestname=DestinationName;
                                    finalsourcefare="";
                                    finalsourcename="";
                                } else if (checkboxone.isChecked()) {

                                    finalsourcefare=SourceFare;
                                    finalsourcename=SourceName;
                                    finaldestfare="";
                                    finaldestname="";
                                }
                                savecooliedetails(getActivity(), "", v);
                                phonenoll.setErrorEnabled(false);
                            }

                        } else {
                            trainname.setError(FacebookSdk.getApplicationContext().getResources().getString(R.string.trainblank));

                        }
                    } else {
                        phonenoll.setError(FacebookSdk.getApplicationContext().getResources().getString(R.string.entermb));
                        restClient.showErrorDialog(FacebookSdk.getApplicationContext().getResources().getString(R.string.entermb));
                    }

                } else {
                    Snackbar.make(snackView, FacebookSdk.getApplicationContext().getResources().getString(R.string.enterbag), Snackbar.LENGTH_LONG).show();

                }
                break;
            }
        }
    }

    /**
     * Looks up the entered PNR through the Retrofit client under a non-cancellable progress
     * dialog. On a reply with a train number it fills the train, station names and passenger
     * statuses and shows the details and submit.
     */
    private void grtPnrStatus() {
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Your Request is in process...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Call<GetPNRStatus> call = APIClient.getClient().pnrStatus(PNR.getText().toString());
        call.enqueue(new Callback<GetPNRStatus>() {
            @Override
            public void onResponse(Call<GetPNRStatus> call, retrofit2.Response<GetPNRStatus> response) {
                progressDialog.dismiss();
                try {
                    pnrStatus = response.body();
                    // A null body makes this throw, which lands in the catch below and shows the
                    // status button again. A body without a train number shows the busy dialog
                    // instead, whose OK sets error.
                    if (pnrStatus.getTrainNumber() != null) {
                        bagsLayout.setErrorEnabled(false);
                        PNRLayout.setErrorEnabled(false);
                        status.setVisibility(View.GONE);
                        cv_bagschange.setVisibility(View.VISIBLE);
                        cv_pnrchange.setVisibility(View.VISIBLE);
                        tv_pnr_change.setVisibility(View.VISIBLE);
                        details.setVisibility(View.VISIBLE);
                        // Both side toggles and the two arrival radios are unchecked, so the user
                        // picks a side again for the new train.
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
                       try{
                           bookingStatus = new StringBuilder();
                           for (int i=0;i<pnrStatus.getPassengerDetailsArrayList().size();i++){
                               // Two passengers give "Passenger 1 => A :: Passenger 2 => B :: ",
                               // with each current status in place of A and B.
                               bookingStatus.append("Passenger "+ (i+1) +" => " +pnrStatus.getPassengerDetailsArrayList().get(i).getCurrentStatus()+" :: ");
                               seatNumbers=bookingStatus.toString();
                           }
                           birthname.setText(seatNumbers);
                       } catch (Exception e){
                           e.printStackTrace();
                       }
                        trainnumber.setText(pnrStatus.getName());
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(R.string.serverbusy);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                error = true;
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog;
                        dialog = builder.create();
                        dialog.show();
                        details.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.VISIBLE);

                        date.setText("Select date");
                        time.setText("Select time");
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
            public void onFailure(Call<GetPNRStatus> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
                // Shows the connection toast only when the failure message contains the failconct
                // string; every failure is logged.
                if (t.getMessage() != null && t.getMessage().contains(FacebookSdk.getApplicationContext().getResources().getString(R.string.failconct))) {
                    Toast.makeText(context, R.string.failinternet, Toast.LENGTH_LONG).show();
                }
                Log.e("message", String.valueOf(t.getMessage()));
                Log.e("Localised message", String.valueOf(t.getLocalizedMessage()));
                Log.e("cause", String.valueOf(t.getCause()));
            }
        });
    }

    @Override
    public void onRestError(int requestCode, Exception error) {
    }

    @Override
    public void onFailResponse(int requestCode, int statusCode, Object response) {
    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
    }

    /**
     * Refreshes only while the fragment is visible to the user: it reloads the stations and
     * registers promoCodeReceiver for the "PromoCode" action.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.getUserVisibleHint())
            return;
        station();
        if (!promoReceiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promoCodeReceiver, new IntentFilter("PromoCode"));
            promoReceiverRegistered = true;
        }
    }

    /**
     * Unregisters promoCodeReceiver with the view, not in onPause: the "PromoCode" broadcast comes
     * from PromoCodeDetails while this fragment is paused.
     */
    @Override
    public void onDestroyView() {
        if (promoReceiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(promoCodeReceiver);
            promoReceiverRegistered = false;
        }
        super.onDestroyView();
    }

    /**
     * When the fragment becomes visible while already resumed, onResume is called again so the
     * station list and receiver are set up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
            onResume();
    }

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Override
    public void networkNotAvailable() {
    }

    /**
     * Shows a list dialog of paymentList; OK copies the choice into the paymentOption field, shows
     * the payment row and fare panel, and renames submit. Only the displayed text changes here;
     * payment_type is taken from the paymentOptions field, which showPaymentDialog sets.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void paymentDialog() {
        dialog = new Dialog(context);
        View view = getLayoutInflater().inflate(R.layout.payment_option_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.ForgotPassword_dialog_style;
        fare = view.findViewById(R.id.fare);
        fare.setVisibility(View.VISIBLE);
        // This local shadows the paymentOptions field inside this method, so the code below reads
        // the dialog's text and not the payment code.
        final AutoCompleteTextView paymentOptions = view.findViewById(R.id.paymentOptions);

        ArrayAdapter<String> paymentOptionsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, paymentList);
        paymentOptions.setAdapter(paymentOptionsAdapter);


        paymentOptions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        paymentOptions.showDropDown();
                        break;
                    }
                }
                return true;
            }

        });
        TextView ok = view.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sourcestation, destinationstation, bagget;
                bagget = numberOfBags;
                sourcestation = stationnam.getText().toString();
                destinationstation = destinationname.getText().toString();
                // The dialog is closed before the check, so picking a "Select" entry closes it
                // with only a toast.
                dialog.dismiss();

                if (paymentOptions.getText().toString().contains("Select")) {
                    Toast.makeText(context, FacebookSdk.getApplicationContext().getResources().getString(R.string.selectoption), Toast.LENGTH_SHORT).show();
                } else {
                    paymentOption.setText(paymentOptions.getText());
                    paymentOptionsLayout.setVisibility(View.VISIBLE);
                    ll_estimatedfare.setVisibility(View.VISIBLE);
                    submit.setText(R.string.cont);
                    dialog.dismiss();


                }


            }
        });


        dialog.show();
    }

    /**
     * Shows the non-cancellable terms dialog with the charge lines from the last fare reply. OK
     * posts the booking and cancel closes without sending; v anchors the result snackbars.
     */
    public void savecooliedetails(final Activity activity, String message, final View v) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.coolietermcondition);
        TextView bag = dialog.findViewById(R.id.bagprice);
        TextView wait = dialog.findViewById(R.id.waiting);
        TextView cancel = dialog.findViewById(R.id.cancellation);
        TextView max = dialog.findViewById(R.id.max);
        TextView ok = dialog.findViewById(R.id.tv_okbtn);
        TextView cancle = dialog.findViewById(R.id.tv_oancel);
        bag.setText(bagprice);
        wait.setText(Waiting);
        cancel.setText(Cancellation);
        max.setText(maxweight);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Your request is in process...");
                progressDialog.show();

                SimpleDateFormat sd = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");

                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("HH:mm:ss");

                StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.saveRalleniaBooking, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("payment response", response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success, the confirmation dialog is chosen by bookingtype; both
                            // dialogs reset the form.
                            if (!jsonObject.getBoolean("error")) {
                                progressDialog.dismiss();
                                if (bookingtype.equalsIgnoreCase("now")) {
                                    showBookedNowDialog();
                                } else {
                                    showScheduledDialog();
                                }
                            } else {
                                // Any server message containing "date" is replaced with a fixed
                                // prompt to pick a date and time; other messages are shown as
                                // sent.
                                String message = jsonObject.optString("message");
                                String newMSG = "Please select date and time";
                                if (message.contains("date")) {
                                    Snackbar.make(v, newMSG, Snackbar.LENGTH_LONG).show();
                                } else {
                                    Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Snackbar.make(v, R.string.parsingerror, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();

                        if (error instanceof NetworkError) {

                            String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            String errorGetSaloonNearMe = "The server could not be found. Please try again after some time!!";
                            Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.parsingerror);
                            Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NoConnectionError) {
                            String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            String errorGetSaloonNearMe = FacebookSdk.getApplicationContext().getResources().getString(R.string.connectiontimeout);
                            Toast.makeText(FacebookSdk.getApplicationContext(), errorGetSaloonNearMe, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                       Map<String, String> params = new HashMap<>();
                        // The date and time come from thisdate and localtime, and the stations and
                        // estimates from the final* snapshot. The train, berth, coach and promo
                        // text are read straight from their fields when Volley asks for them.
                        params.put("booking_date", thisdate);
                        params.put("booking_time", localtime);
                        params.put("estimated_price_source", finalsourcefare );
                        params.put("estimated_price_dest", finaldestfare);
                        params.put("payment_type", paymentOptions);
                        params.put("passenger_name", userDetail.getFirstname());
                        params.put("passenger_phone", usephone);
                        params.put("no_of_bags", numberOfBags);
                        params.put("user_id", String.valueOf(userDetail.getUserid()));
                        params.put("user_name", userDetail.getFirstname());
                        params.put("destination_station_code", finaldestname);
                        params.put("source_station_code", finalsourcename);
                        params.put("train_name_number", trainname.getText().toString());
                        params.put("berth", birthname.getText().toString());
                        params.put("lan",sharedPreferences.getString("language", ""));
                        params.put("coach", coachname.getText().toString());
                        params.put("promocode", promocode.getText().toString());
                        params.put("promocode_value", promoCodeValue);
                        Log.e("booking param", String.valueOf(params));
                        return params;
                    }
                };

                RequestQueue requestQueue = PostMethod.getRequestQueue(context);
                requestQueue.add(request);
                // The terms dialog closes as soon as the request is queued, and the callbacks
                // above report the result.
                dialog.dismiss();

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Loads the station list for the saved language under a blocking progress dialog, then
     * rebuilds stationmodelArrayList and the source dropdown.
     */
    private void station() {

        final ProgressDialog loading = ProgressDialog.show(getContext(), "", "", false, false);
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.Selectstation+"?lan="+sharedPreferences.getString("language", ""), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONArray jsonArray1 = new JSONArray(response);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    ArrayList<String> arrayList1 = new ArrayList<String>();
                    Log.e("abcd", response);

                    arrayList.clear();
                    arrayList1.clear();
                    stationmodelArrayList.clear();
                    // The placeholder takes adapter position 0, which is why the dropdown click
                    // subtracts one to index the model list.
                    arrayList.add("Select Station");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                        Stationmodel stationmodel = new Stationmodel();
                        // getString throws JSONException on a missing key. The catch then keeps
                        // the models read so far and leaves the previous adapter in place.
                        stationmodel.setPriceperbag(jsonObject.getString("price_per_bag"));
                        stationmodel.setStationcode(jsonObject.getString("station_code"));
                        stationmodel.setStationId(jsonObject.getString("id"));
                        stationmodel.setStationname(jsonObject.getString("station_name"));
                        arrayList.add(jsonObject.getString("station_name"));
                        arrayList1.add(jsonObject.getString("station_name"));
                        stationmodelArrayList.add(stationmodel);
                    }

                    ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(FacebookSdk.getApplicationContext(), R.layout.spinneritem, R.id.stationtext, arrayList);
                    source.setAdapter(adapter4);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(FacebookSdk.getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
        RequestQueue requestQueue = PostMethod.getRequestQueue(FacebookSdk.getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Downloads the train list and shows each entry as "name : number" in the train field's
     * dropdown, so name "X" and number "123" show as "X : 123". The same entries are appended to
     * trainName and wrapped in customListAdapter.
     */
    private void trainname() {
        final ProgressDialog loading = ProgressDialog.show(getContext(), "Please Wait", "Loading", false, false);
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.server("https://service.example/html/v1/train_list.json"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                Log.e("trainnameresponse", "" + response);

                try {
                    JSONArray jsonArray1 = new JSONArray(response);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                        CustomListModal customListModal= new CustomListModal();
                        String name=jsonObject.optString("name");
                        String number=jsonObject.optString("number");
                        customListModal.setName(name);
                        customListModal.setNumber(number);
                        trainName.add(customListModal);
                        arrayList.add(name+" : "+number);
                    }

                    customListAdapter = new CustomListAdapter(FacebookSdk.getApplicationContext(),R.layout.autocompleteitem,trainName);
                    ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(FacebookSdk.getApplicationContext(), R.layout.spinneritem, R.id.stationtext, arrayList);
                    trainname.setAdapter(adapter4);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();

            }
        });
        RequestQueue requestQueue = PostMethod.getRequestQueue(getContext());
        requestQueue.add(request);
    }

    /**
     * Confirmation for a scheduled booking. Both buttons reset every booking field and return the
     * screen to the mode chooser; OK then opens Newdashboard and the other button opens
     * MainActivity.
     */
    public void showScheduledDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.scheduledialog);
        Button book = dialog.findViewById(R.id.bookcab);
        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing thisdate and the final* snapshot matters because the next fare and
                // booking requests read them.
                dialog.dismiss();
                bookingStatus=null;
                one.setChecked(false);
                two.setChecked(false);
                three.setChecked(false);
                PNR.setText("");
                Destination="";
                DestinationFare="";
                Source="";
                SourceFare="";
                SourceName="";
                DestinationName="";
                finaldestfare="";
                finaldestname="";
                finalsourcefare="";
                finalsourcename="";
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
                thisdate="";
                submit.setVisibility(View.GONE);
                Intent intent= new Intent(getContext(),Newdashboard.class);
                startActivity(intent);
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingStatus=null;
                one.setChecked(false);
                two.setChecked(false);
                three.setChecked(false);
                PNR.setText("");
                Destination="";
                DestinationFare="";
                Source="";
                SourceFare="";
                SourceName="";
                DestinationName="";
                finaldestfare="";
                finaldestname="";
                finalsourcefare="";
                finalsourcename="";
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
                thisdate="";
                submit.setVisibility(View.GONE);
                Intent i= new Intent(getContext(), MainActivity.class);
                getContext().startActivity(i);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Same reset and navigation as showScheduledDialog, but with the layout used for a book-now
     * confirmation.
     */
    public void showBookedNowDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.scheduledialog1);
        Button book = dialog.findViewById(R.id.bookcab);
        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bookingStatus=null;
                one.setChecked(false);
                two.setChecked(false);
                three.setChecked(false);
                PNR.setText("");
                Destination="";
                DestinationFare="";
                Source="";
                SourceFare="";
                SourceName="";
                DestinationName="";
                finaldestfare="";
                finaldestname="";
                finalsourcefare="";
                finalsourcename="";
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
                thisdate="";
                submit.setVisibility(View.GONE);
                Intent intent= new Intent(getContext(),Newdashboard.class);
                startActivity(intent);

            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingStatus=null;
                one.setChecked(false);
                two.setChecked(false);
                three.setChecked(false);
                PNR.setText("");
                Destination="";
                DestinationFare="";
                Source="";
                SourceFare="";
                SourceName="";
                DestinationName="";
                finaldestfare="";
                finaldestname="";
                finalsourcefare="";
                finalsourcename="";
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
                thisdate="";
                submit.setVisibility(View.GONE);
                Intent i= new Intent(getContext(), MainActivity.class);
                getContext().startActivity(i);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Receives the code picked in PromoCodeDetails under the "code" extra and re-prices the last
     * stations with it. It then switches the promo area to its applied state showing the code; a
     * rejected code is undone in GetFairDetails.
     */
    private BroadcastReceiver promoCodeReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String promoCode=intent.getStringExtra("code");
            GetFairDetails(sourcePromo, destinationPromo, promocode,promoCode);
            tv_applybtn.setVisibility(View.GONE);
            tv_cancelbtn.setVisibility(View.VISIBLE);
            promoCodeText.setVisibility(View.GONE);
            promocode.setVisibility(View.VISIBLE);
            promocode.setText(promoCode);

        }
    };

    /**
     * For PICK_CONTACT, reads the phone number and display name of the picked row, shows the name
     * and keeps the number without spaces in usephone, so "12 34" becomes "1234". A cancelled pick
     * keeps a contact already chosen. If reading the row fails, or nothing was chosen yet, usephone
     * falls back to the profile's phone and the label to its first name, or to its phone when the
     * name is empty.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode != Activity.RESULT_OK && usephone != null) break;
                try {
                    Uri contactData = data.getData();
                    Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                    c.moveToFirst();
                    number = c.getString(
                            c.getColumnIndexOrThrow(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER
                            )
                    );
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    phoneno.setText(name);
                    usephone = number.replace(" ", "");

                    Log.e("number", number + "\n" + name);
                } catch (Exception e) {
                    e.printStackTrace();
                    usephone = userDetail.getPhone();
                    if (!userDetail.getFirstname().matches("")) {
                        phoneno.setText(userDetail.getFirstname());
                    } else {
                        phoneno.setText(userDetail.getPhone());
                    }
                }

                break;
        }
    }

    /**
     * Bottom sheet with three payment radios. The radio listener sets the label, icon and
     * paymentOptions code for each choice, and proceed only closes the sheet.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showPaymentDialog(){
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.rallenia_payment_layout);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        final TextView proceed = bottomSheetDialog.findViewById(R.id.proceed);
        final RadioGroup paymentGroup =bottomSheetDialog.findViewById(R.id.radioGroup);
        final RadioButton cash =bottomSheetDialog.findViewById(R.id.cash);
        final RadioButton wallet =bottomSheetDialog.findViewById(R.id.wallet);
        final RadioButton razorpay=bottomSheetDialog.findViewById(R.id.RazorPay);

        // Preselects the radio matching the current label. This runs before the listener is
        // attached, so it does not change paymentOptions.
        if (paymentType.getText().toString().equalsIgnoreCase("Cash")){
            cash.setChecked(true);
        }

        if (paymentType.getText().toString().equalsIgnoreCase("COC Wallet")){
            wallet.setChecked(true);
        }
        if (paymentType.getText().toString().equalsIgnoreCase("RazorPay")){
            razorpay.setChecked(true);
        }
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();

            }
        });

        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Cash maps to "CASH" and the wallet to "WALLET", while the third radio sets the
                // label and the code to the same text.
                if (checkedId == R.id.cash) {
                    paymentType.setText("Cash");
                    paymentOptions = "CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.edittextdrawer));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                } else if (checkedId == R.id.wallet) {
                    paymentOptions = "WALLET";
                    paymentType.setText("COC Wallet");
                    paymentType.setTextColor(getResources().getColor(R.color.edittextdrawer));
                    paymentImage.setImageResource(R.drawable.wallet_pay);
                }
                else {
                    paymentOptions = "RazorPay";
                    paymentType.setText("RazorPay");
                    paymentType.setTextColor(getResources().getColor(R.color.edittextdrawer));
                    paymentImage.setImageResource(R.drawable.r_pay);
                }
            }
        });

        bottomSheetDialog.show();

        // An opening with no radio preselected sets the label and paymentOptions to cash.
        if (paymentGroup.getCheckedRadioButtonId() == -1) {
            paymentType.setText("Cash");
            paymentOptions="CASH";
            paymentType.setTextColor(getResources().getColor(R.color.edittextdrawer));
            paymentImage.setImageResource(R.drawable.cash_pay);
        }

    }
}
