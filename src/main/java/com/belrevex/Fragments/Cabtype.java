/*
 * Fragment that drives the ride-request screen: it lists vehicle types with nearby-cab times, gets
 * a fare quote for a pickup and drop, and books normal, rental and outstation rides. Timer
 * handlers poll the server for nearest cabs and, after a booking, for its status, while
 * onSuccessResponse routes each RestClient result by its API id. A ride-now or ride-later tap
 * opens a bottom sheet, then callBookRide counts state-boundary crossings along the route before
 * the fare check fills that sheet. Confirming books the cab, and the booking id kept in the
 * confirm button's tag ties later polls and push notifications to that booking.
 */
package com.belrevex.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrevex.Adapters.VehicleTypeAdapter;
import com.belrevex.Database.DatabaseHandler;
import com.belrevex.Dialogs.Customdatetimpicker;
import com.belrevex.Dialogs.FareDialogs;
import com.belrevex.Dialogs.MessageDialog;
import com.belrevex.Dialogs.PaymentDialog;
import com.belrevex.Dialogs.ScheduleTimelessDialog;
import com.belrevex.Fragments.LocationSeletionFragment.LocationmodalFull.Locationmodal;
import com.belrevex.Modals.CabbookModalRest;
import com.belrevex.Modals.CheckFareModal;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.PeakhourChargeRest;
import com.belrevex.Modals.RateCardModel;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Modals.RunningbookingmodalRest;
import com.belrevex.Modals.VechileModalFull;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.GetMapDestinationRoute;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.Utilities.Places;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.activities.Outstation;
import com.belrevex.activities.PayByCard;
import com.belrevex.activities.PromoCodesDetails;
import com.belrevex.activities.RentalDetailView;
import com.belrevex.customview.CustomTextview;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import rallenia.VerticalSpaceItemDecoration;

import fcm.NotificationListner;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;

public class Cabtype extends Fragment implements View.OnClickListener, ApiHitListener, GetMapDestinationRoute.GetRouteArrayListner, NotificationListner {
    private static final Set<String> VALUES = new HashSet<>(
            Arrays.asList("IN", "CA", "US")
    );

    /**
     * date, time, ef, contactlist and the fare breakdown views belong to the booking bottom sheet;
     * Showdialog binds them and setdata writes into them, so they stay null until a sheet has been
     * opened.
     */
    TextView date, time, ef, vehicleName, contactlist, baseFare, perKM, chargePerMin, gotIt;
    CustomTextview bookridebtn, bookridelaterbtn;
    public final Context context = getActivity();
    public String changeId = "";
    private String currency;
    /**
     * Request code for the contact picker started from the sheet; onActivityResult acts only on
     * results carrying it.
     */
    private final int PICK_CONTACT = 55;
    Ridermodal.UserDetail userDetail;
    /**
     * Guards goTomap so the switch to the live-booking map runs once per booking; the book-cab
     * response sets it back to false for the next booking.
     */
    boolean gotomap = false;
    MyApplication myApplication;
    final Handler handler = new Handler();
    Calendar calendar;
    ImageView btn_premier, btn_shering, img_cabe, iv_currentlocation, iv_navigation;
    Button btn_7px, btn_4px;
    CabtypeHandler cabtypeHandler;
    RestClient restClient;
    /**
     * clickCounter counts cab-type taps and 'cab' broadcasts; ride-later refuses to open the time
     * picker while it is below 1. cabTimeCounter counts successful nearest-cab refreshes and,
     * together with cabView, tells makeLayout to draw the time row instead of the icons.
     */
    int clickCounter = 0, cabTimeCounter = 0;
    MapHandler mapHandler;
    ArrayList<RateCardModel.DataBean> rateCardList;
    TextView confirm, applyPromoCode;
    RadioGroup radioGroup;
    RadioButton radiobtn;
    /**
     * Request behind the current fare quote; callBookRide replaces it, the promo and reschedule
     * paths send copies, and the ID_CHECK_FARE handler reads its promo flag to tell a promo quote
     * from a plain one.
     */
    CheckFareModal checkFareModal;
    View viewpick, viewpick1;
    /**
     * Payment choice sent with the booking; it keeps this placeholder until the user picks a
     * method in the sheet, and confirming is refused while it does.
     */
    String paymentOptions = "Setup Payment";
    /**
     * Peak-hour data from the server or its cached JSON; its first boundary path is turned into
     * statebuilder.
     */
    PeakhourChargeRest.PeakhourChargeModal peakhourChargeModal;
    public String destination;
    MessageDialog messageDialog;
    LinearLayout ll_cabtypes, ll_booking, ll_bookinType, ll_current_booking, ll_fare, fareLayout, linearpick, linearpick4, priceBreakUpLayout;
    RecyclerView recyclerView;
    VehicleTypeAdapter vehicleTypeAdapter;
    Dialog dialog;
    /**
     * Two-minute countdown shown after a ride-now booking; kept in a field so a newer countdown or
     * onDestroyView can cancel it.
     */
    CountDownTimer bookingTimer;

    /**
     * Booking-status poll: message 1 asks the server about the pending booking, and the success,
     * fail and error callbacks post the next message after 15 seconds while the booking is still
     * unassigned or the request failed.
     */
    @SuppressLint("HandlerLeak")
    Handler bookingCheckhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                callgetBookingdetail();
            }
        }
    };

    /**
     * Nearest-cab-time poll for rental and outstation mode; each response posts the next message
     * 500 ms later, so the loop stops when a request fails or no location is known.
     */
    @SuppressLint("HandlerLeak")
    Handler rentalNearestCab = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                rentalNearestCabTime();

            }
        }
    };

    /**
     * Nearest-cab poll for normal rides. A pickup chosen in the address chooser wins over the
     * device location; with neither, only a retry after 500 ms is queued. Otherwise the next round
     * is queued by the ID_nearcab success handler, so an empty or failing response ends the loop.
     */
    @SuppressLint("HandlerLeak")
    Handler allNearestCab = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                LatLng latLng = mapHandler.getCustomMapFragment().getCurrentLatlng();

                AddressChooser_Frag addressChooser_frag = mapHandler.getAddressChooserFrag();
                if (addressChooser_frag != null) {
                    Locationmodal pickup = addressChooser_frag.getPickup();
                    if (pickup != null) {
                        latLng = new LatLng(pickup.getLatitude(), pickup.getLongitude());
                    }
                }

                if (latLng != null) {

                    restClient.nearestcab(latLng.latitude, latLng.longitude);
                    Log.e("near Cab Time Loop", "" + latLng.latitude + latLng.longitude);
                } else sendEmptyMessageDelayed(1, 500);
                // Requested on every round, including rounds where only the retry was queued.
                restClient.getVehicles("1");
            }
        }
    };

    LinearLayout rentalView, outstationView, add, neartime;
    /**
     * Booking id awaited for bookings made without the bottom sheet, such as the rental and
     * outstation bookings sent from promoCodeReceiver; callgetBookingdetail uses it when
     * showdialog is null.
     */
    String rentalBookingId = null;
    LeftmenuHandler leftmenuHandler;
    TextView tv_applybtn, promoapply;
    /**
     * Set once makeLayout has built the cab icon buttons; after that, refreshes redraw only the
     * times row.
     */
    boolean cabView = false;
    String Time;
    /**
     * Latest fare quote from the server, or the one carried by a rental or outstation broadcast;
     * it is the payload for every booking call.
     */
    CheckFareModalRest.CheckFareData checkFareData;
    EditText et_promocode;
    SharedPreferences sharedPreferences;
    View v;
    TextView nearestRentalCabTime, nearestOutstationCabTime;
    /**
     * Total fare before a promo code, saved when a code is applied so removing it can restore the
     * total without another server call.
     */
    String temp;
    RelativeLayout detailLayout;
    Places places;
    /**
     * Bounds passed to every schedule picker, in minutes from now: at least 60 and at most 129600,
     * which is 90 days. The confirm handler also checks the same 60-minute minimum.
     */
    public static final int mintimeforScheduleinMinute = 60;
    public static final int maxtimeforScheduleinMinute = 129600;
    /**
     * Lets the driver-not-found dialog appear only once per booking; the book-cab success sets it
     * back to true.
     */
    boolean nodrivercheck = true;
    /**
     * Vehicle types shown by both the adapter and the radio buttons; a radio button's id is its
     * index in this list, which getSelectedCab relies on.
     */
    ArrayList<VechileModalFull.Vechilemodal> vechilemodalArrayList = new ArrayList<>();
    String[] changeSequnce = new String[3];
    AutoCompleteTextView paymentType;
    ProgressBar progressBar;
    NotificationModal.NotificationModalDetail notificationModalDetail;
    /**
     * Booking bottom sheet; once any ride-now or ride-later sheet has been opened it is non-null,
     * and several methods use that to choose between the confirm tag and rentalBookingId.
     */
    BottomSheetDialog showdialog;
    /**
     * Rectangle enclosing the state boundary points; while it is null no boundary checks run and
     * the crossing counts stay at zero.
     */
    LatLngBounds statebuilder = null;
    SharedPreferences.Editor editor;
    RelativeLayout rl_mainlayout;
    Location location;

    /**
     * Creates the fragment, attaching arguments only when a bundle is given.
     */
    public static Fragment getInstance(Bundle bundle) {
        Cabtype fragment = new Cabtype();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    /**
     * Returns the live list the adapter renders, not a copy, so callers see each refresh.
     */
    public ArrayList<VechileModalFull.Vechilemodal> getVechilemodalArrayList() {
        return vechilemodalArrayList;
    }

    /**
     * Builds the view once and reuses it on later calls, since v is kept in a field. When
     * MainActivity already holds a booking id, the map switches to that booking and nothing is
     * inflated, so null is returned. Otherwise it loads vehicles and peak-hour charges, then one
     * second later pads the map by the panel height and looks for a completed booking.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
        mapHandler = ((MainActivity) getActivity()).getMapHandler();
        myApplication = (MyApplication) getActivity().getApplication();

        if (VALUES.contains("CA")) {
            if ("CA".equals("IN")) currency = "₹ ";
            if ("CA".equals("CA")) currency = "₹  ";
            if ("CA".equals("US")) currency = "$ ";
        }
        if (v == null) {

            if (((MainActivity) getActivity()).bookingId != null) {
                mapHandler.marker.setVisibility(View.GONE);
                mapHandler.marker2.setVisibility(View.GONE);

                mapHandler.showAfterConfirmBooking(((MainActivity) getActivity()).bookingId);
            } else {
                v = inflater.inflate(R.layout.frag_cabtype, container, false);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                findViews();
                callGetVechiles();
                callPeakhourCharges();
                // Delayed so the panel has been laid out and v.getHeight() is real; the map's
                // bottom padding is that height minus a fixed dimension. isVisible() skips the
                // work if the fragment went away meanwhile.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            float px = getResources().getDimension(R.dimen.remove_paadingformap);
                            int height = (int) (v.getHeight() - px);
                            mapHandler.setMappadding(0, 0, 0, height);

                            location = mapHandler.getCustomMapFragment().getCurrentLocation();
                            mapHandler.getCustomMapFragment().setCurrentLocation(location);
                            getCompletedbookig();
                        }
                    }
                }, 1000);

                ((MainActivity) getActivity()).showDailyRental();
                // In rental and outstation modes the book button is usable at once; for normal
                // rides it stays unclickable until a cab type is tapped in makeLayout or a 'cab'
                // broadcast arrives.
                if (sharedPreferences.getString("bookingType", "").equalsIgnoreCase("rental")) {
                    bookridebtn.setClickable(true);
                } else if (sharedPreferences.getString("bookingType", "").equalsIgnoreCase("outstation")) {
                    bookridebtn.setClickable(true);
                } else {
                    bookridebtn.setClickable(false);
                }
            }
        }
        leftmenuHandler.setHeader("Request Ride");
        return v;
    }

    /**
     * Opens RideDetailComplete for the completed booking id and type the local database returns;
     * nothing happens when the id is null or the fragment is detached.
     */
    public void getCompletedbookig() {
        String bookingId = myApplication.getDatabaseHandler().getsingleCompletedBookingid();
        String bookiingType = myApplication.getDatabaseHandler().getsingleCompletedBookingType();
        if (bookingId != null && getActivity() != null) {
            RideDetailComplete rideDetail_frag = new RideDetailComplete();
            rideDetail_frag.setBookingId(bookingId);
            rideDetail_frag.setBookingType(bookiingType);
            ((MainActivity) getActivity()).addFragment(rideDetail_frag, true, true, 0);

        }

    }

    /**
     * Drops all queued poll messages and the countdown so no handler touches the destroyed views,
     * and unregisters promoCodeReceiver, which removes all four filters registered in
     * onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        bookingCheckhandler.removeMessages(1);
        rentalNearestCab.removeMessages(1);
        allNearestCab.removeMessages(1);
        if (bookingTimer != null) {
            bookingTimer.cancel();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(promoCodeReceiver);

    }


    /**
     * Binds the panel views, creates the RestClient that reports back to this fragment, and picks
     * the mode from the 'bookingType' preference: rental and outstation start the rental time
     * poll, any other value starts the all-cabs poll and shows the vehicle list. It reads
     * sharedPreferences, so that field must be set before the call.
     */
    private void findViews() {
        cabtypeHandler = new CabtypeHandler();
        restClient = new RestClient(getActivity(), this);

        iv_currentlocation = (ImageView) v.findViewById(R.id.iv_currentlocation);
        radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        neartime = (LinearLayout) v.findViewById(R.id.time);

        ll_cabtypes = (LinearLayout) v.findViewById(R.id.ll_cabtypes);
        outstationView = (LinearLayout) v.findViewById(R.id.outstationView);
        rentalView = (LinearLayout) v.findViewById(R.id.rentalView);

        nearestRentalCabTime = (TextView) v.findViewById(R.id.nearestRentalCabTime);
        nearestOutstationCabTime = (TextView) v.findViewById(R.id.nearestOutstationCabTime);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(10, 10, 5, 5);
        recyclerView.addItemDecoration(verticalSpaceItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ll_fare = (LinearLayout) v.findViewById(R.id.ll_fare);
        ll_bookinType = (LinearLayout) v.findViewById(R.id.ll_bookinType);
        ll_current_booking = (LinearLayout) v.findViewById(R.id.ll_current_booking);
        ll_booking = (LinearLayout) v.findViewById(R.id.ll_booking);

        bookridebtn = (CustomTextview) v.findViewById(R.id.bookridebtn);
        bookridelaterbtn = (CustomTextview) v.findViewById(R.id.bookridelaterbtn);
        btn_premier = (ImageView) v.findViewById(R.id.btn_premier);
        iv_navigation = (ImageView) v.findViewById(R.id.iv_navigation);
        img_cabe = (ImageView) v.findViewById(R.id.img_cabe);
        btn_shering = (ImageView) v.findViewById(R.id.btn_shering);
        btn_4px = (Button) v.findViewById(R.id.btn_4px);
        btn_7px = (Button) v.findViewById(R.id.btn_7px);

        bookridebtn.setOnClickListener(this);
        bookridelaterbtn.setOnClickListener(this);

        iv_currentlocation.setOnClickListener(this);
        btn_premier.setOnClickListener(this);
        btn_shering.setOnClickListener(this);
        btn_4px.setOnClickListener(this);
        btn_7px.setOnClickListener(this);
        img_cabe.setOnClickListener(this);
        iv_navigation.setOnClickListener(this);

        rl_mainlayout = (RelativeLayout) v.findViewById(R.id.rl_mainlayout);

        if (sharedPreferences.getString("bookingType", "").equalsIgnoreCase("rental")) {
            recyclerView.setVisibility(View.GONE);
            outstationView.setVisibility(View.GONE);
            bookridebtn.setClickable(true);

            rentalNearestCab.sendEmptyMessageDelayed(1, 0);
            allNearestCab.removeMessages(1);
            rentalView.setVisibility(View.VISIBLE);

        } else if (sharedPreferences.getString("bookingType", "").equalsIgnoreCase("outstation")) {
            recyclerView.setVisibility(View.GONE);
            rentalView.setVisibility(View.GONE);
            // Outstation rides are not scheduled here: ride-later is hidden and the book button
            // reads 'Continue', which onClick uses to pick the outstation path.
            bookridelaterbtn.setVisibility(View.GONE);
            bookridebtn.setClickable(true);
            bookridebtn.setText("Continue");
            rentalNearestCab.sendEmptyMessageDelayed(1, 0);
            allNearestCab.removeMessages(1);
            outstationView.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            allNearestCab.sendEmptyMessageDelayed(1, 500);
            rentalNearestCab.removeMessages(1);

            rentalView.setVisibility(View.GONE);
            outstationView.setVisibility(View.GONE);

        }

        // Cached peak-hour JSON lets the state bounds exist before the fresh request answers; a
        // cache that fails to parse is only logged.
        String jsonprokemodal = AppPrefs.getStringKeyvaluePrefs(getActivity(), "peakhourCharges");
        if (Utils.checkValidString(jsonprokemodal)) {
            try {
                Gson gson = new Gson();
                peakhourChargeModal = gson.fromJson(jsonprokemodal, PeakhourChargeRest.class).getData();
                statebuilder = saveStateBoundries(peakhourChargeModal);
            } catch (Exception e) {
                Log.d("CABTYPE", "findViews: " + e.getMessage());
            }
        }
    }

    /**
     * Posts pickup or device coordinates and the language to the rental nearest-cab endpoint and
     * shows the returned 'nearest_cab_time' in both the rental and outstation labels, or '---'
     * when the server flags an error. Without a location or context no request goes out and the
     * poll stops.
     */
    public void rentalNearestCabTime() {

        LatLng latLng = mapHandler.getCustomMapFragment().getCurrentLatlng();

        AddressChooser_Frag addressChooser_frag = mapHandler.getAddressChooserFrag();
        if (addressChooser_frag != null) {
            Locationmodal pickup = addressChooser_frag.getPickup();
            if (pickup != null) {
                latLng = new LatLng(pickup.getLatitude(), pickup.getLongitude());
            }
        }

        if (latLng != null) {
            Map<String, String> map = new HashMap<>();
            map.put("lan", sharedPreferences.getString("language", ""));
            map.put("latitude", String.valueOf(latLng.latitude));
            map.put("longitude", String.valueOf(latLng.longitude));

            Log.e("Rental time param", String.valueOf(map));

            if (getContext() != null) {
                PostMethod postMethod = new PostMethod(ApiUrls.rentalNearestCab, map, getContext());
                postMethod.startPostMethod(new ResponseData() {


                    @Override
                    public void response(String rsp) {

                        // Queued before parsing, so a malformed body still keeps the poll running;
                        // only a Volley error ends it.
                        rentalNearestCab.sendEmptyMessageDelayed(1, 500);
                        try {
                            JSONObject object = new JSONObject(rsp);
                            if (!object.optBoolean("error")) {

                                nearestRentalCabTime.setText(object.optJSONObject("data").optString("nearest_cab_time"));
                                nearestOutstationCabTime.setText(object.optJSONObject("data").optString("nearest_cab_time"));

                            } else {
                                nearestOutstationCabTime.setText("---");
                                nearestRentalCabTime.setText("---");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("Rental time resp", rsp);
                    }

                    @Override
                    public void error(VolleyError error) {
                        error.printStackTrace();
                    }
                });
            }

            Log.e("rental cab Time", "" + latLng.latitude + latLng.longitude);
        }

    }

    /**
     * Shows cached vehicle types at once when present, otherwise a wait dialog that the next
     * success callback hides. Then one nearest-cab request goes out directly and the all-cabs poll
     * is queued with no delay, whatever the booking mode.
     */
    public void callGetVechiles() {
        vechilemodalArrayList.clear();
        String jsonvechile = AppPrefs.getStringKeyvaluePrefs(getActivity(), "vechiles");
        if (Utils.checkValidString(jsonvechile)) {
            VechileModalFull vechileModal = new Gson().fromJson(jsonvechile, VechileModalFull.class);
            if (vechileModal.getData() != null) {
                vechilemodalArrayList.addAll(vechileModal.getData());
                vehicleTypeAdapter = new VehicleTypeAdapter(getActivity(), vechilemodalArrayList, mapHandler);
                recyclerView.setAdapter(vehicleTypeAdapter);

                cabtypeHandler.setupView();
            }
        } else {
            restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        }
        // The stored user supplies the phone, language and details used by callCabBook,
        // raitCardDilogData and the broadcast bookings.
        userDetail = AppPrefs.getuserDetail(getActivity());
        LatLng latLng = mapHandler.getCustomMapFragment().getCurrentLatlng();

        AddressChooser_Frag addressChooser_frag = mapHandler.getAddressChooserFrag();
        if (addressChooser_frag != null) {
            Locationmodal pickup = addressChooser_frag.getPickup();
            if (pickup != null) {
                latLng = new LatLng(pickup.getLatitude(), pickup.getLongitude());
            }
        }

        if (latLng != null) {

            restClient.nearestcab(latLng.latitude, latLng.longitude);
            Log.e("cab Time", "" + latLng.latitude + latLng.longitude);
        }
        allNearestCab.sendEmptyMessageDelayed(1, 0);
        restClient.getVehicles("1");
    }

    /**
     * Chooses which pending booking to poll: the id in the confirm tag when a sheet exists, else
     * rentalBookingId. With a sheet but no tag, no request is sent and the poll stops.
     */
    private void callgetBookingdetail() {
        if (showdialog != null) {
            if (confirm.getTag() != null) {
                String bookingid = (String) confirm.getTag();
                restClient.singlebookingDeatil(bookingid, "1");
            }
        } else {
            restClient.singlebookingDeatil(rentalBookingId, "1");
        }
    }

    /**
     * Asks for the peak-hour charges of the user's city; the answer builds statebuilder and is
     * cached in preferences.
     */
    public void callPeakhourCharges() {
        Ridermodal.UserDetail userDetail1 = AppPrefs.getuserDetail(getActivity());
        restClient.getPeakHOurCharges(userDetail1.getCity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One receiver serves all four actions; it branches on the 'code' extra, not on the
        // action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promoCodeReceiver, new IntentFilter("PromoCode"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promoCodeReceiver, new IntentFilter("selectedCab"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promoCodeReceiver, new IntentFilter("rentalCheck"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promoCodeReceiver, new IntentFilter("outstationCheck"));
    }

    /**
     * Books with the current quote. An empty contact field falls back to the user's own phone,
     * which is then written into userDetail, and a typed promo code overrides the quote's.
     * notificationModalDetail and the confirm tag are cleared first so a notification for an
     * earlier booking cannot be matched to this one.
     */
    private void callCabBook() {
        String mNo = contactlist.getText().toString().trim();
        String pCode = et_promocode.getText().toString().trim();

        if (mNo.isEmpty()) {
            mNo = userDetail.getPhone();
        }
        if (!pCode.isEmpty()) {
            checkFareData.setPromocode(pCode);
        }

        userDetail.setPhone(mNo);
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));

        notificationModalDetail = null;
        confirm.setTag(null);
        restClient.cabBook(checkFareData, checkFareModal, userDetail, paymentOptions);
    }

    /**
     * Lets another component hand over a quote and its request before a booking is made.
     */
    public void setData(CheckFareModalRest.CheckFareData checkFareData, CheckFareModal checkFareModal) {
        this.checkFareData = checkFareData;
        this.checkFareModal = checkFareModal;
    }

    /**
     * Shows the wait dialog and requests a quote; the answer arrives as ID_CHECK_FARE in
     * onSuccessResponse.
     */
    private void callcheckFare(CheckFareModal checkFareModal) {
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.checkFare(checkFareModal);
    }

    /**
     * Fills the bottom sheet from checkFareData and the request's booking date, and stores the
     * cancellation charge in preferences; it depends on Showdialog having bound the sheet views.
     */
    private void setdata() {

        if (userDetail != null) {
            if (userDetail.getLanguage() != null) {
                checkFareModal.setLanguage_id("" + 1);
            } else {
                checkFareModal.setLanguage_id("" + 1);
            }
        }

        // The formatted date-time is split on spaces: the first token goes to the date field and
        // the next two, joined by a space, to the time field, so at least three tokens are needed.
        String[] datemode = Utils.getCurrentDateTimeFromCalender(checkFareModal.getBookingdate()).split(" ");

        date.setText(datemode[0]);
        time.setText(datemode[1] + " " + datemode[2]);
        ef.setText(currency + checkFareData.getTotal_fare());
        if (userDetail != null) {
            contactlist.setText(userDetail.getPhone());
        }

        baseFare.setText(checkFareData.getFlag_fall());
        perKM.setText(checkFareData.getPer_km_charge());
        chargePerMin.setText(checkFareData.getWaiting_charge());
        sharedPreferences.edit().putString("cancellationCharge", checkFareData.getCancellation_charge()).apply();
    }

    /**
     * Requests the rate card for one vehicle category at the pickup point; with no pickup selected
     * it returns silently. The answer opens FareDialogs in onSuccessResponse.
     */
    public void raitCardDilogData(String category) {
        Locationmodal pickup = mapHandler.getAddressChooserFrag().getPickup();
        if (pickup == null) {
            return;
        }
        String latitude = pickup.getLatitude() + "";
        String longitude = pickup.getLongitude() + "";

        restClient.getReatCard(latitude, longitude, userDetail.getLanguage() + "", category);
    }

    /**
     * Single click handler for the panel buttons and, once Showdialog has registered them, the
     * sheet's apply and confirm buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bookridebtn:

                AddressChooser_Frag addressChooser_frag = mapHandler.getAddressChooserFrag();


                // Outstation mode is recognised by the button text set in findViews; all poll
                // loops are stopped before leaving for the Outstation screen.
                if (bookridebtn.getText().toString().equalsIgnoreCase("Continue")) {

                    bookingCheckhandler.removeMessages(1);
                    rentalNearestCab.removeMessages(1);
                    allNearestCab.removeMessages(1);

                    Intent obj = new Intent(getActivity(), Outstation.class);
                    Locationmodal pickup = mapHandler.getAddressChooserFrag().getPickup();
                    Locationmodal drop = mapHandler.getAddressChooserFrag().getdrop();
                    if (drop == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Please select the destination to proceed further.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (pickup.getCity().equalsIgnoreCase(drop.getCity())) {
                        // Pickup and drop must lie in different cities; the city names are
                        // compared ignoring case.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Destination city cannot be same as pick up city for outstation rides. Please change the destination to proceed further.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Coordinates travel as strings, built by appending each double to an
                        // empty string.
                        obj.putExtra("dropAddress", drop.getFulladdress());
                        obj.putExtra("pickUpAddress", pickup.getFulladdress());
                        obj.putExtra("dropLat", drop.getLatitude() + "");
                        obj.putExtra("dropLng", drop.getLongitude() + "");
                        obj.putExtra("pickUpLat", pickup.getLatitude() + "");
                        obj.putExtra("pickUpLng", pickup.getLongitude() + "");
                        startActivity(obj);
                    }

                } else {

                    // Rental books from the pickup alone: no drop is needed, the time is now and
                    // isscheduled is false.
                    if (sharedPreferences.getString("bookingType", "").equalsIgnoreCase("rental")) {

                        bookingCheckhandler.removeMessages(1);
                        rentalNearestCab.removeMessages(1);
                        allNearestCab.removeMessages(1);
                        Intent obj = new Intent(getActivity(), RentalDetailView.class);
                        Locationmodal pickup = mapHandler.getAddressChooserFrag().getPickup();
                        obj.putExtra("pickUpAddress", pickup.getFulladdress());
                        obj.putExtra("pickUpLat", pickup.getLatitude() + "");
                        obj.putExtra("calender", Calendar.getInstance().getTimeInMillis());
                        obj.putExtra("pickUpLng", pickup.getLongitude() + "");
                        obj.putExtra("isscheduled", false);
                        startActivity(obj);
                    } else {

                        if (addressChooser_frag.getdrop() == null) {
                            restClient.showErrorDialog("Please set Drop Address");
                            return;
                        }
                        // The sheet opens before callBookRide because the fare response writes
                        // into its views; the 'cabtime' preference is reset to 'Calculating...'
                        // before mapHandler.neartime() runs.
                        Calendar calendar = Calendar.getInstance();
                        Showdialog("rideNow");
                        editor = sharedPreferences.edit();
                        editor.putString("cabtime", "Calculating...").apply();
                        mapHandler.neartime();
                        callBookRide(calendar, false, "booknow");
                        // The all-cabs poll stops while a quote and booking are under way; a
                        // driver_cancelled notification restarts it.
                        allNearestCab.removeMessages(1);
                        bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));
                    }
                    break;

                }
                break;
            case R.id.bookridelaterbtn:
                addressChooser_frag = mapHandler.getAddressChooserFrag();

                // Scheduled rental: the chosen time goes to RentalDetailView as millis and as
                // formatted date and time, with isscheduled true.
                if (sharedPreferences.getString("bookingType", "").equalsIgnoreCase("rental")) {
                    bookingCheckhandler.removeMessages(1);
                    rentalNearestCab.removeMessages(1);
                    allNearestCab.removeMessages(1);
                    final Locationmodal pickUpModal = addressChooser_frag.getPickup();
                    Customdatetimpicker customdatetimpicker = new Customdatetimpicker(getActivity(), mintimeforScheduleinMinute, maxtimeforScheduleinMinute, new Customdatetimpicker.CustomdatetimpickerListner() {

                        @Override
                        public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
                            dialog.dismiss();
                            Intent obj = new Intent(getActivity(), RentalDetailView.class);
                            String[] datemode = Utils.getCurrentDateTimeFromCalender(calendar).split(" ");
                            obj.putExtra("pickUpAddress", pickUpModal.fulladdress);
                            obj.putExtra("date", datemode[0]);
                            obj.putExtra("time", datemode[1] + " " + datemode[2]);
                            obj.putExtra("calender", calendar.getTimeInMillis());
                            obj.putExtra("pickUpLat", pickUpModal.getLatitude() + "");
                            obj.putExtra("pickUpLng", pickUpModal.getLongitude() + "");
                            obj.putExtra("isscheduled", true);
                            startActivity(obj);
                        }
                    });
                    customdatetimpicker.show();
                } else {
                    editor = sharedPreferences.edit();
                    editor.putString("cabtime", "Calculating...").apply();
                    // A normal ride-later needs a drop and at least one cab-type tap before the
                    // picker opens; the sheet and the quote follow the chosen time.
                    if (addressChooser_frag.getdrop() == null) {
                        restClient.showErrorDialog("Please set Drop Address");
                        return;
                    }

                    if (clickCounter < 1) {
                        restClient.showErrorDialog("Please select cab type");
                        return;
                    }
                    Customdatetimpicker customdatetimpicker = new Customdatetimpicker(getActivity(), mintimeforScheduleinMinute, maxtimeforScheduleinMinute, new Customdatetimpicker.CustomdatetimpickerListner() {

                        @Override
                        public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
                            dialog.dismiss();
                            Showdialog("rideLater");
                            callBookRide(calendar, true, "booklater");
                        }
                    });
                    customdatetimpicker.show();
                }
                break;

            // Switches to the cab-type panel: cab types and current booking shown, fare and
            // booking panels hidden.
            case R.id.btn_premier:

                btn_shering.setImageResource(R.drawable.one);
                ll_bookinType.setVisibility(View.VISIBLE);

                btn_shering.setImageResource(R.drawable.three);
                btn_premier.setImageResource(R.drawable.one);

                ll_cabtypes.setVisibility(View.VISIBLE);
                ll_fare.setVisibility(View.GONE);
                ll_booking.setVisibility(View.GONE);
                ll_current_booking.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_shering:

                Toast.makeText(getActivity(), "Coming Soon...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_4px:

                // The two seat buttons request rate cards for categories '4' and '1' respectively.
                raitCardDilogData("4");
                break;

            case R.id.btn_7px:

                raitCardDilogData("1");
                break;

            // Switches to the booking panel, hiding the cab types, fare and current booking.
            case R.id.img_cabe:

                btn_shering.setImageResource(R.drawable.two);
                ll_bookinType.setVisibility(View.VISIBLE);

                ll_bookinType.setVisibility(View.VISIBLE);
                ll_cabtypes.setVisibility(View.GONE);
                ll_fare.setVisibility(View.GONE);
                ll_booking.setVisibility(View.VISIBLE);
                ll_current_booking.setVisibility(View.GONE);

                break;

            // Recentres the map, then, if the address chooser exists, makes the current location
            // the pickup.
            case R.id.iv_currentlocation:
                mapHandler.moveToCurrentLocation();
                addressChooser_frag = mapHandler.getAddressChooserFrag();
                if (addressChooser_frag == null)
                    return;
                addressChooser_frag.setCurrentLocationtopickup();
                break;

            case R.id.iv_navigation:

                // Navigation targets the drop, falling back to the pickup, and does nothing with
                // neither; when no app handles the navigation URI a toast appears instead of a
                // crash.
                addressChooser_frag = mapHandler.getAddressChooserFrag();
                Locationmodal navTo = addressChooser_frag == null ? null : addressChooser_frag.getdrop();
                if (navTo == null && addressChooser_frag != null) navTo = addressChooser_frag.getPickup();
                if (navTo == null) return;
                Intent gmmIntentUri = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" + navTo.getLatitude() + "," + navTo.getLongitude()));
                try {
                    startActivity(gmmIntentUri);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(),
                            "Please install a maps application",
                            Toast.LENGTH_LONG).show();
                }
                break;

            // The button's tag holds its mode: '1' applies a code and '0' removes it. Applying
            // sends a copy of the request carrying the code but marks the original, because the
            // ID_CHECK_FARE handler reads checkFareModal to know the quote was for a promo. The
            // pre-discount total is saved in temp and on the quote.
            case R.id.tv_applybtn:
                int tag = Integer.parseInt((String) view.getTag());
                if (tag == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                    String code = et_promocode.getText().toString().trim();
                    if (!Utils.checkValidString(code)) {
                        restClient.showErrorDialog("Please enter code first.");
                        return;
                    }
                    CheckFareModal checkFareModal2 = checkFareModal.getCopy();
                    checkFareModal2.setPromocode(code);
                    checkFareModal.setForpromocode(true);
                    temp = checkFareData.getTotal_fare();
                    checkFareData.setPrice_before_discount(temp);
                    callcheckFare(checkFareModal2);
                    Log.e("CHECKFSARE", "" + checkFareData.getPrice_before_discount());
                } else {
                    checkFareModal.setPromocode("");
                    checkFareData.setPromocode("");
                    checkFareData.setIs_promocode_applied("N");
                    checkFareData.setPromocode_value("0");
                    checkFareData.setPromocode_value_type("0");
                    checkFareData.setTotal_fare(temp);
                    setdata();
                    et_promocode.setText("");
                    applyPromoCode.setVisibility(View.VISIBLE);
                    et_promocode.setVisibility(View.GONE);
                    tv_applybtn.setVisibility(View.GONE);
                    tv_applybtn.setTag("1");
                    restClient.showErrorDialog("Promocode removed successfully.");
                }
                break;

            case R.id.tv_confirmbtn:


                // Text 'CASH' means a method still has to be picked; the dialog's flags 1, 2 and 3
                // choose cash, wallet and credit. Cash and wallet delete any stored card fields,
                // while credit opens PayByCard.
                if (confirm.getText().toString().equalsIgnoreCase("CASH")) {
                    final PaymentDialog paymentDialog = new PaymentDialog(getActivity(), "1", new PaymentDialog.MessageListner() {
                        @Override
                        public void messageShow(Dialog dialog, int flag) {

                            switch (flag) {
                                case 1:
                                    editor = sharedPreferences.edit();
                                    editor.putString("selectedOption", "CASH").apply();
                                    confirm.setText("Confirm");
                                    editor.remove("card").apply();
                                    editor.remove("holderName").apply();
                                    editor.remove("month").apply();
                                    editor.remove("year").apply();
                                    editor.remove("cvv").apply();
                                    editor.remove("state").apply();
                                    break;
                                case 2:
                                    editor = sharedPreferences.edit();
                                    editor.putString("selectedOption", "WALLET").apply();
                                    confirm.setText("Confirm");
                                    editor.remove("card").apply();
                                    editor.remove("holderName").apply();
                                    editor.remove("month").apply();
                                    editor.remove("year").apply();
                                    editor.remove("cvv").apply();
                                    editor.remove("state").apply();
                                    break;
                                case 3:
                                    editor = sharedPreferences.edit();
                                    editor.putString("selectedOption", "CREDIT").apply();
                                    Intent intent = new Intent(getContext(), PayByCard.class);
                                    getContext().startActivity(intent);
                                    confirm.setText("Confirm");
                                    break;
                            }
                        }
                    });
                    paymentDialog.show();
                }
                // Confirm path: the chosen option is saved, then a scheduled ride less than 60
                // minutes away is offered a new time or an immediate ride instead of being booked.
                if (confirm.getText().toString().equalsIgnoreCase("Confirm Booking")) {

                    editor = sharedPreferences.edit();
                    editor.putString("selectedOption", paymentOptions).apply();

                    if (checkFareModal.isscheduled()) {
                        Calendar calendarc = Calendar.getInstance();
                        Calendar calendarb = checkFareModal.getBookingdate();
                        // minutes left until the scheduled booking time
                        long difference = (calendarb.getTimeInMillis() - calendarc.getTimeInMillis()) / (60 * 1000);
                        Utils.printLog("diffenence==" + difference);
                        // Example: a booking 45 minutes ahead gives difference 45, so the dialog
                        // appears, while 90 books directly. Integer division drops the seconds, so
                        // 59 minutes 59 seconds counts as 59.
                        if (difference < 60) {
                            new ScheduleTimelessDialog(getActivity(), new ScheduleTimelessDialog.ScheduleTimelessListner() {

                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();

                                    switch (view.getId()) {
                                        case R.id.tv_setTime:
                                            // A new time re-quotes with a copy that is also stored
                                            // back in checkFareModal, so the later booking uses
                                            // the updated request.
                                            Customdatetimpicker customdatetimpicker = new Customdatetimpicker(getActivity(), mintimeforScheduleinMinute, maxtimeforScheduleinMinute, new Customdatetimpicker.CustomdatetimpickerListner() {

                                                @Override
                                                public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
                                                    dialog.dismiss();
                                                    CheckFareModal checkFareModal1 = checkFareModal = checkFareModal.getCopy();
                                                    checkFareModal1.setIsscheduled(true);
                                                    checkFareModal1.setBookingdate(calendar);
                                                    checkFareModal1.setForpromocode(false);
                                                    callcheckFare(checkFareModal1);
                                                }
                                            });
                                            customdatetimpicker.show();
                                            break;

                                        case R.id.tv_ridecurrent:

                                            // Riding now re-quotes unscheduled at the current
                                            // time, again through a copy stored back in
                                            // checkFareModal.
                                            CheckFareModal checkFareModal1 = checkFareModal = checkFareModal.getCopy();
                                            checkFareModal1.setIsscheduled(false);
                                            checkFareModal1.setBookingdate(Calendar.getInstance());
                                            checkFareModal1.setForpromocode(false);
                                            callcheckFare(checkFareModal1);
                                            break;
                                    }

                                }
                            }).show();
                        } else {

                            // Booking is refused until a payment method replaces the placeholder.
                            if (paymentOptions.equalsIgnoreCase("Setup Payment")) {
                                restClient.showErrorDialog("Please setup payment to confirm your booking.");
                            } else {
                                callCabBook();
                            }
                        }
                    } else {
                        if (paymentOptions.equalsIgnoreCase("Setup Payment")) {
                            restClient.showErrorDialog("Please setup payment to confirm your booking.");
                        } else {
                            callCabBook();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Builds a new fare request from pickup, drop, selected cab and the chosen time, with booking
     * type 'F'. When both points exist it records which side of the state bounds each lies on and
     * requests the route; get_route_array then finishes the counts and sends the fare check.
     * Without a pickup the fare is checked at once with no boundary data.
     */
    private void callBookRide(Calendar calendar, boolean isscheduled, String message) {
        AddressChooser_Frag addressChooser_frag = mapHandler.getAddressChooserFrag();
        Locationmodal pickup = addressChooser_frag.getPickup();
        Locationmodal drop = addressChooser_frag.getdrop();
        // Null when no cab button is checked; the request then carries no cab type.
        VechileModalFull.Vechilemodal vechilemodal2 = cabtypeHandler.getSelectedCab();

        if (drop == null) {
            restClient.showErrorDialog("Please set Drop Address");
            return;
        }
        this.calendar = calendar;
        checkFareModal = new CheckFareModal();
        checkFareModal.setBookingdate(calendar);
        checkFareModal.setIsscheduled(isscheduled);
        Ridermodal.UserDetail user = AppPrefs.getuserDetail(getActivity());
        checkFareModal.setCity_id(user.getCity());
        if (pickup != null) {
            checkFareModal.setPickupaddress(pickup.getFulladdress());
            checkFareModal.setLatitude_from(pickup.getLatitude() + "");
            checkFareModal.setLongitude_from(pickup.getLongitude() + "");
        }
        if (drop != null) {
            checkFareModal.setBooking_type("F");
            checkFareModal.setDropaddress(drop.getFulladdress());
            checkFareModal.setLatitude_to(drop.getLatitude() + "");
            checkFareModal.setLongitude_to(drop.getLongitude() + "");
            destination = drop.getFulladdress();
        }
        if (vechilemodal2 != null) {
            checkFareModal.setCab_type(vechilemodal2.getId());
        }


        if (pickup != null && drop != null) {

            LatLng pickupLatlng = new LatLng(pickup.getLatitude(), pickup.getLongitude());
            LatLng drophLatlng = new LatLng(drop.getLatitude(), drop.getLongitude());

            final Context context = getActivity();
            try {
                // Counts start at 0 and each end point can only set them to 1, so after this block
                // they act as flags. 'ckeckstartrideinOut' ends up describing the drop point
                // because it is written last. Example: pickup inside and drop outside leaves
                // inside 1, outside 1 and 'Outside State'.
                AppPrefs.setintKeyvaluePrefs(context, "check_inside_state_count", 0);
                AppPrefs.setintKeyvaluePrefs(context, "check_outside_state_count", 0);
                if (statebuilder != null) {

                    if (checkIsBoundry(statebuilder, pickupLatlng)) {
                        AppPrefs.setStringKeyvaluePrefs(context, "ckeckstartrideinOut", "Inside State");
                        AppPrefs.setintKeyvaluePrefs(context, "check_inside_state_count", 1);
                    } else {
                        AppPrefs.setintKeyvaluePrefs(context, "check_outside_state_count", 1);
                        AppPrefs.setStringKeyvaluePrefs(context, "ckeckstartrideinOut", "Outside State");
                    }

                    if (checkIsBoundry(statebuilder, drophLatlng)) {
                        AppPrefs.setStringKeyvaluePrefs(context, "ckeckstartrideinOut", "Inside State");
                        AppPrefs.setintKeyvaluePrefs(context, "check_inside_state_count", 1);
                    } else {
                        AppPrefs.setintKeyvaluePrefs(context, "check_outside_state_count", 1);
                        AppPrefs.setStringKeyvaluePrefs(context, "ckeckstartrideinOut", "Outside State");
                    }
                }
            } catch (Exception e) {
                Log.d("CabType : 367", "callBookRide: " + e.getMessage());
            } finally {
                // Runs even if the boundary block throws, so a quote is still requested; this
                // fragment receives the route through get_route_array.
                new GetMapDestinationRoute(getActivity(), this, pickupLatlng, drophLatlng);
            }

        } else {
            // Without a pickup there is no route, so the boundary fields go out as 'N' and '0'.
            checkFareModal.setIsinboundry("N");
            checkFareModal.setIsoutboundry("N");
            checkFareModal.setIncount("0");
            checkFareModal.setOutcount("0");
            // The request is kept in the book button's tag, where addConfirmbookingFrag reads it.
            bookridebtn.setTag(checkFareModal);
            restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
            restClient.checkFare(checkFareModal);
        }
    }

    /**
     * Opens RideDetail_Frag with a quote and the request stored in the book button's tag by
     * callBookRide or get_route_array.
     */
    private void addConfirmbookingFrag(CheckFareModalRest.CheckFareData data) {
        RideDetail_Frag confirmbooking_frag = new RideDetail_Frag();
        confirmbooking_frag.setData(data, (CheckFareModal) bookridebtn.getTag());
        ((MainActivity) getActivity()).addFragment(confirmbooking_frag, true, true, 0);
    }

    /**
     * Dispatches each RestClient success by API id after hiding the wait dialog. The first chain
     * handles nearest cabs, peak-hour charges and rate cards; the second handles booking, fare
     * check and booking status.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSuccessResponse(int webApi, Object response) {
        restClient.hideProgDialog();
        String responseString = (String) response;
        if (webApi == ApiIds.ID_nearcab) {

            Log.e("ID_nearcab", "" + responseString);
            if (Utils.checkValidJSON(responseString)) {
                Gson gson = new Gson();

                VechileModalFull vechileModal = gson.fromJson(responseString, VechileModalFull.class);
                // An empty list or a detached fragment ends here without queuing the next poll.
                if (vechileModal.getData() != null && vechileModal.getData().size() > 0 && getActivity() != null) {
                    AppPrefs.setStringKeyvaluePrefs(getActivity(), "vechiles", responseString);
                    if (vehicleTypeAdapter != null) {

                        // Checked flags are copied by position so a refresh keeps the user's
                        // selection; when the new list is longer, the extra entries keep their
                        // parsed flags.
                        for (int i = 0; i < vechileModal.getData().size() && i < vechilemodalArrayList.size(); i++) {
                            vechileModal.getData().get(i).setChecked(vechilemodalArrayList.get(i).getChecked());
                        }
                        vechilemodalArrayList.clear();
                        vechilemodalArrayList.addAll(vechileModal.getData());
                        vehicleTypeAdapter.notifyDataSetChanged();
                    } else {
                        vechilemodalArrayList.addAll(vechileModal.getData());
                        vehicleTypeAdapter = new VehicleTypeAdapter(getActivity(), vechilemodalArrayList, mapHandler);
                        recyclerView.setAdapter(vehicleTypeAdapter);
                    }

                    // Next round 500 ms after this response. cabTimeCounter rises, so from now on
                    // makeLayout draws the times row once the icons exist.
                    allNearestCab.sendEmptyMessageDelayed(1, 500);
                    cabtypeHandler.setupView();
                    cabTimeCounter++;
                }
            }
        } else if (webApi == ApiIds.ID_GET_PEAKHOUR_CHARGES) {
            if (Utils.checkValidString(responseString) && getActivity() != null) {
                PeakhourChargeRest peakhourChargeRest = new Gson().fromJson(responseString, PeakhourChargeRest.class);
                Log.d("Delhi Bounds", "onSuccessResponse: " + peakhourChargeRest.getData());
                if (peakhourChargeRest != null && !peakhourChargeRest.isError() && peakhourChargeRest.getData() != null) {
                    peakhourChargeModal = peakhourChargeRest.getData();
                    // Bounds are rebuilt from the fresh data, and the JSON is cached for findViews
                    // on the next visit.
                    statebuilder = saveStateBoundries(peakhourChargeModal);
                    AppPrefs.setStringKeyvaluePrefs(getActivity(), "peakhourCharges", responseString);

                }
            }
        } else if(webApi ==ApiIds.ID_RATE_CARD) {
            if (Utils.checkValidString(responseString) && getActivity() != null) {
                RateCardModel rateCardModel = new Gson().fromJson(responseString, RateCardModel.class);
                if (rateCardModel != null && !rateCardModel.isError() && rateCardModel.getData() != null) {
                    rateCardList = (ArrayList<RateCardModel.DataBean>) rateCardModel.getData();
                    FareDialogs fareDialogs = new FareDialogs(getActivity(), 10, 10, rateCardList);
                    fareDialogs.show();

                }
            }
        }


        // A separate if chain, checked for every id but matching only the three ids below.
        if (webApi == ApiIds.ID_BOOK_CAB) {
            Log.w("BookingResp", responseString);
            restClient.hideProgDialog();
            if (!Utils.checkValidJSON(responseString)) {
                restClient.showFailresponse("Error in cab booking", 200, responseString);
                return;
            }
            CabbookModalRest cabbookModalRest = new Gson().fromJson(responseString, CabbookModalRest.class);
            // A server error flag is treated as no driver found.
            if (cabbookModalRest.isError()) {
                showDialogdriver(getActivity(), "");
                return;
            }

            if (cabbookModalRest.getData() == null) {
                restClient.showErrorDialog(responseString);
                return;
            }
            CabbookModalRest.CabbookModal cabbookModal = cabbookModalRest.getData();
            DatabaseHandler databaseHandler = myApplication.getDatabaseHandler();

            if (showdialog != null) {
                showdialog.dismiss();
            }
            bookridebtn.setBackgroundColor(getResources().getColor(R.color.logored));
            bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));
            // The booking is stored locally together with the quote it was made from.
            databaseHandler.insertBooking(cabbookModal, checkFareData);
            restClient.showToast("Booking request sent successfully.");
            // 'S' bookings are scheduled: after the success message the user is sent back. Others
            // wait for a driver behind a countdown, with the booking id kept where
            // callgetBookingdetail and notificationReceive look for it.
            if (cabbookModal.getBooking_type_by_date().equalsIgnoreCase("S")) {
                new MessageDialog(getActivity(), cabbookModal.getSchedule_success_msg(), new MessageDialog.MessageDialogListner() {

                    @Override
                    public void buttonClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        getActivity().onBackPressed();

                    }
                }).show();
            } else {

                showDialog(getActivity(), "");

                if (showdialog != null) {
                    confirm.setTag(cabbookModal.getBooking_id());
                } else {
                    rentalBookingId = cabbookModal.getBooking_id();
                }
                gotomap = false;
                nodrivercheck = true;
                // A push that arrived before this response is replayed now that the id is known;
                // otherwise status polling starts after 15 seconds.
                if (notificationModalDetail != null && notificationModalDetail.getBooking_id().equals(cabbookModal.getBooking_id())) {
                    notificationReceive(notificationModalDetail);
                } else {
                    bookingCheckhandler.sendEmptyMessageDelayed(1, 1000 * 15);
                }
            }
        } else if (webApi == ApiIds.ID_CHECK_FARE) {
            // Hides the sheet's promo spinner before the quote is parsed.
            progressBar.setVisibility(View.GONE);
            if (!Utils.checkValidString(responseString)) {
                restClient.showBlankresponse("Error in Check Fare", 200);
                return;
            }
            try {
                Gson gson = new Gson();
                CheckFareModalRest checkFareModalRest = gson.fromJson(responseString, CheckFareModalRest.class);
                if (checkFareModalRest.isError()) {
                    restClient.showErrorDialog(checkFareModalRest.getMessage());
                    return;
                }
                CheckFareModalRest.CheckFareData checkfaredata = checkFareModalRest.getData();
                if (checkfaredata == null) {
                    restClient.showErrorDialog(responseString);
                    return;
                }

                Log.e("checkFare", "" + checkFareModal.isForpromocode());

                // For a promo quote, tag '1' means the code was just applied, so the button
                // switches to Remove mode with tag '0'.
                if (checkFareModal.isForpromocode()) {
                    int tag = Integer.parseInt((String) tv_applybtn.getTag());
                    if (tag == 1) {
                        tv_applybtn.setVisibility(View.VISIBLE);
                        tv_applybtn.setTag("0");
                        tv_applybtn.setText("Remove");
                        restClient.showErrorDialog("Promocode applied successfully.");

                    } else {
                        et_promocode.setText("");
                        tv_applybtn.setTag("1");
                        tv_applybtn.setText("Apply");
                        restClient.showErrorDialog("Promocode removed successfully.");
                    }
                }
                // The quote replaces the stored one and the confirm button only now gets its click
                // listener, so booking cannot start without a quote.
                this.checkFareData = checkfaredata;
                confirm.setOnClickListener(this);
                setdata();
            } catch (JsonSyntaxException e) {
                restClient.showErrorDialog(responseString);
            }
        } else if (webApi == ApiIds.ID_SINGLEBOOKINGDETAIL) {
            // Only the first booking entry counts, and it needs driver details; without them the
            // method returns and no further poll is queued.
            if (!Utils.checkValidJSON(responseString)) {
                return;
            }
            RunningbookingmodalRest runningbookingmodalRest = new Gson().fromJson(responseString, RunningbookingmodalRest.class);
            if (runningbookingmodalRest == null || runningbookingmodalRest.isError() || runningbookingmodalRest.getData() == null) {
                return;
            }
            ArrayList<RunningbookingmodalRest.BookingDetail> bookingDetailArrayList = new ArrayList<RunningbookingmodalRest.BookingDetail>();
            bookingDetailArrayList.addAll(runningbookingmodalRest.getData());
            RunningbookingmodalRest.BookingDetail runningbookingmodal = bookingDetailArrayList.get(0);
            if (runningbookingmodal != null) {
                RunningbookingmodalRest.DriverDetail detail = runningbookingmodal != null ? runningbookingmodal.getDriver_detail() : null;
                if (detail == null) {
                    return;
                }
            } else {
                return;
            }

            DatabaseHandler databaseHandler = myApplication.getDatabaseHandler();
            // Status 1 to 5 means a driver took the booking: it is saved, the map switches to it
            // and the pending ids are cleared. Status 0 polls again in 15 seconds. Any other
            // status shows driver-not-found at most once, clears the ids and deletes the local
            // booking.
            if (runningbookingmodal.getStatus() >= 1 && runningbookingmodal.getStatus() <= 5) {
                restClient.hideProgDialog();

                databaseHandler.insertupdateSingleServerBooking(bookingDetailArrayList);

                goTomap(runningbookingmodal.getBookingid());
                notificationModalDetail = null;
                if (showdialog != null) {
                    confirm.setTag(null);
                } else {
                    rentalBookingId = null;
                }
            } else if (runningbookingmodal.getStatus() == 0) {
                bookingCheckhandler.sendEmptyMessageDelayed(1, 1000 * 15);

            } else {
                restClient.hideProgDialog();
                if (nodrivercheck) {
                    nodrivercheck = false;
                    showDialogdriver(getActivity(), "");
                }
                notificationModalDetail = null;
                if (showdialog != null) {
                    confirm.setTag(null);
                } else {
                    rentalBookingId = null;

                }
                databaseHandler.deleteBooking(runningbookingmodal.getBookingid());
            }
        }
    }

    /**
     * HTTP failures: fare and booking failures are shown to the user, and a failed status poll is
     * retried after 15 seconds.
     */
    @Override
    public void onFailResponse(int webApi, int statusCode, Object response) {
        restClient.hideProgDialog();
        if (webApi == ApiIds.ID_CHECK_FARE) {
            restClient.showFailresponse("Error in check fare", statusCode, response);
        } else if (webApi == ApiIds.ID_BOOK_CAB) {
            restClient.showFailresponse("Error in cab booking", statusCode, response);
        } else if (webApi == ApiIds.ID_SINGLEBOOKINGDETAIL) {
            bookingCheckhandler.sendEmptyMessageDelayed(1, 1000 * 15);
        }
    }

    /**
     * Transport errors: a status poll retries in 15 seconds without a message, an unknown host
     * shows the internet message, and fare or booking errors show the exception.
     */
    @Override
    public void onRestError(int webApi, Exception e) {
        restClient.hideProgDialog();
        if (webApi == ApiIds.ID_SINGLEBOOKINGDETAIL) {
            bookingCheckhandler.sendEmptyMessageDelayed(1, 1000 * 15);
            return;
        }
        if (e instanceof UnknownHostException) {
            String str = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(str);
            return;
        }
        if (webApi == ApiIds.ID_CHECK_FARE) {

            restClient.showExcption("Error in check Fare", e);
        }
        if (webApi == ApiIds.ID_BOOK_CAB) {
            if (e instanceof UnknownHostException) {
                String str = getResources().getString(R.string.internetmsg);
                restClient.showErrorDialog(str);
                return;
            }
            restClient.showExcption("Error in cab booking", e);
        }
    }

    /**
     * Only hides the wait dialog; no poll is rescheduled here.
     */
    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
    }

    /**
     * Draws the cab-type radio buttons into radioGroup and, after refreshes, a row of nearest-cab
     * times beneath them; onCheckedChanged is empty, so selection is handled by each button's
     * click listener.
     */
    public class CabtypeHandler implements RadioGroup.OnCheckedChangeListener {

        public CabtypeHandler() {
        }

        public void setupView() {
            makeLayout(getActivity());
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        }

        /**
         * The first call builds the icons; once icons exist and at least one refresh has arrived,
         * each call rebuilds only the times row.
         */
        private void makeLayout(final Context _context) {
            if (cabTimeCounter > 0 && cabView == true) {

                neartime.removeAllViews();

                Log.e("radioGroup", "" + radioGroup.getWidth());

                // Full width, fixed 50-pixel height, with one bold label per vehicle laid out
                // horizontally.
                neartime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));

                neartime.setOrientation(LinearLayout.HORIZONTAL);
                neartime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                for (int i = 0; i < vechilemodalArrayList.size(); i++) {
                    VechileModalFull.Vechilemodal vechilemodal = vechilemodalArrayList.get(i);
                    TextView textView = new TextView(_context);
                    // Each label takes the width of radiobtn, the last icon button created, so the
                    // labels line up with the icons; weight 1 shares out any leftover space.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(radiobtn.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    layoutParams.setMargins(10, 2, 10, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setId(i);
                    textView.setTextSize(13);
                    // '0 min' and 'No driver' are both shown as '---'.
                    if (!vechilemodal.getCharge().equalsIgnoreCase("0 min") && !vechilemodal.getCharge().equalsIgnoreCase("No driver")) {
                        textView.setText(vechilemodal.getCharge());
                    } else {
                        textView.setText("---");
                    }
                    textView.setTextColor(getResources().getColor(R.color.black));
                    neartime.addView(textView);


                }
            } else {
                radioGroup.removeAllViews();
                // Posted so the buttons are added after radioGroup's layout pass, and only while
                // the fragment is attached.
                radioGroup.post(new Runnable() {
                    @Override
                    public void run() {

                        if (vechilemodalArrayList.size() > 0 && getActivity() != null) {

                            RadioGroup linear = new RadioGroup(_context);
                            linear.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            linear.setOrientation(LinearLayout.HORIZONTAL);

                            linear.setGravity(Gravity.CENTER_HORIZONTAL);
                            int count = 0;
                            for (int i = 0; i < vechilemodalArrayList.size(); i++) {
                                VechileModalFull.Vechilemodal vechilemodal = vechilemodalArrayList.get(i);
                                if (linear.getChildCount() < 5) {
                                    TextView textView = new TextView(_context);
                                    radiobtn = new RadioButton(_context);
                                    // Icon chosen from the vehicle name; unknown names give 0.
                                    final int resourceId = getResourceIdForCars(vechilemodal.getName());
                                    radiobtn.setGravity(Gravity.CENTER_HORIZONTAL);
                                    radiobtn.setButtonDrawable(resourceId);
                                    // A tap counts toward clickCounter, enables the booking
                                    // buttons and stores the vehicle id, name and counter in
                                    // default preferences, where the sheet and the promo screen
                                    // read them.
                                    radiobtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            clickCounter++;
                                            ll_current_booking.setVisibility(View.VISIBLE);
                                            ll_booking.setVisibility(View.GONE);
                                            bookridebtn.setTextColor(Color.WHITE);
                                            bookridelaterbtn.setVisibility(View.VISIBLE);

                                            bookridebtn.setClickable(true);

                                            String id = vechilemodal.getId();
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
                                            editor.putString("vehicleId", id);
                                            editor.putString("vehicleName", vechilemodal.getName());
                                            editor.putString("clickCounter", String.valueOf(clickCounter));
                                            editor.apply();
                                            mapHandler.selectedCabs();
                                            Log.e("Cab Type VID", id + ": " + clickCounter);


                                        }
                                    });
                                    // The button id is the vehicle's position in
                                    // vechilemodalArrayList; getSelectedCab maps it back by index.
                                    radiobtn.setId(count);
                                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                                    layoutParams.setMargins(10, 0, 10, 2);
                                    radiobtn.setLayoutParams(layoutParams);
                                    radioGroup.addView(radiobtn);
                                    count++;
                                }
                            }
                            cabView = true;
                        }
                    }
                });
            }
        }

        /**
         * Matches by substring in this order, so a name containing both 'SUV' and 'Mini' gets the
         * SUV icon; unmatched names return 0.
         */
        public int getResourceIdForCars(String carName) {
            Log.e("Vehicle name", carName);
            if (carName.contains("SUV")) {
                return R.drawable.radio_custom_suv;
            } else if (carName.contains("Sedan")) {
                return R.drawable.radio_button_couple;
            } else if (carName.contains("Micro")) {
                return R.drawable.radio_custom_caravan;
            } else if (carName.contains("Mini")) {
                return R.drawable.radio_button_excutive;
            } else if (carName.contains("Bike")) {
                return R.drawable.radio_custom_bike;
            }
            return 0;
        }

        /**
         * Returns the vehicle whose index equals the checked button id, or null when no button is
         * checked or the group is empty.
         */
        public VechileModalFull.Vechilemodal getSelectedCab() {
            int countcabs = radioGroup.getChildCount();
            for (int i = 0; i < countcabs; i++) {
                int selectedid = radioGroup.getCheckedRadioButtonId();
                if (selectedid != -1) {
                    return vechilemodalArrayList.get(selectedid);
                }
            }
            return null;
        }
    }

    /**
     * Walks the route points as a two-state machine, starting from the drop point's side stored in
     * 'ckeckstartrideinOut'. Leaving the bounds raises the outside count and entering raises the
     * inside count. Example: starting 'Inside State' with counts 1 and 0, points in, out, out, in
     * give inside 2 and outside 1. Any count of at least 1 becomes 'Y', then the request is tagged
     * on the book button and the fare check is sent.
     */
    @Override
    public void get_route_array(ArrayList<LatLng> arrayLatlng) {

        Log.e("route array===", arrayLatlng.toString());

        int checkOutSide = AppPrefs.getintKeyvaluePrefs(getActivity(), "check_outside_state_count");
        int checkInSide = AppPrefs.getintKeyvaluePrefs(getActivity(), "check_inside_state_count");


        for (int i = 0; i < arrayLatlng.size(); i++) {
            LatLng positionLatlng = arrayLatlng.get(i);


            if (statebuilder != null) {

                if (AppPrefs.getStringKeyvaluePrefs(getActivity(), "ckeckstartrideinOut").equalsIgnoreCase("Inside State")) {
                    if (checkIsBoundry(statebuilder, positionLatlng)) {
                        Log.e("in the same position", "user in same location");
                    } else {
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartrideinOut", "Outside State");
                        checkOutSide++;
                        AppPrefs.setintKeyvaluePrefs(getActivity(), "check_outside_state_count", checkOutSide);

                    }


                } else if (AppPrefs.getStringKeyvaluePrefs(getActivity(), "ckeckstartrideinOut").equalsIgnoreCase("Outside State")) {
                    if (checkIsBoundry(statebuilder, positionLatlng)) {
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartrideinOut", "Inside State");
                        checkInSide++;
                        AppPrefs.setintKeyvaluePrefs(getActivity(), "check_inside_state_count", checkInSide);
                    } else {
                        Log.e("in the same position", "user in same location");
                    }
                }
            }
        }

        // Read back from preferences, which hold the same values written during the walk.
        checkOutSide = AppPrefs.getintKeyvaluePrefs(getActivity(), "check_outside_state_count");
        checkInSide = AppPrefs.getintKeyvaluePrefs(getActivity(), "check_inside_state_count");

        String isInside = "N";
        String isOutside = "N";
        if (checkInSide >= 1) {
            isInside = "Y";
        }
        if (checkOutSide >= 1) {
            isOutside = "Y";
        }

        checkFareModal.setIsinboundry(isInside);
        checkFareModal.setIsoutboundry(isOutside);
        checkFareModal.setIncount(checkInSide+"");
        checkFareModal.setOutcount(checkOutSide+"");
        bookridebtn.setTag(checkFareModal);
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.checkFare(checkFareModal);
    }

    /**
     * Tests only the rectangle enclosing the boundary points, so a point inside that rectangle
     * counts as inside even where it lies outside the outline itself.
     */
    public boolean checkIsBoundry(LatLngBounds bounds, LatLng currentLatlng) {
        if (bounds.contains(currentLatlng)) {
            return true;
        } else {
            return false;
        }
    }

    private void setCurrentLocationtopickup() {
        Location location = mapHandler.getCustomMapFragment().getCurrentLocation();
        places.getAddressFromlatlng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Builds the bounding rectangle of the first boundary path in the peak-hour data, stores it in
     * statebuilder and returns it. A null along the way only logs a warning and returns the
     * previous statebuilder, which is null on first use.
     */
    private LatLngBounds saveStateBoundries(PeakhourChargeRest.PeakhourChargeModal peakhourBean) {

        LatLngBounds.Builder builderstate = new LatLngBounds.Builder();

        try {
            List<PeakhourChargeRest.PeakhourChargeModal.DelhiBean.PathBean> stateBoundries = peakhourBean.getDelhi().get(0).getPath();


            for (int i = 0; i < stateBoundries.size(); i++) {
                builderstate.include(new LatLng(stateBoundries.get(i).getLat(), stateBoundries.get(i).getLng()));
            }
            statebuilder = builderstate.build();


        } catch (NullPointerException e) {
            Log.w("Warning", e.toString());
        }
        return statebuilder;
    }


    /**
     * Creates the booking bottom sheet and rebinds the shared fields, such as date, time, fare,
     * confirm, promo and contact views, to its views, replacing any earlier sheet's. Fare
     * responses, setdata and the promo handlers write through these fields, so the sheet must
     * exist before a quote arrives.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void Showdialog(String type) {

        showdialog = new BottomSheetDialog(getActivity());
        showdialog.setContentView(R.layout.bottomsheetdetail);
        showdialog.setCanceledOnTouchOutside(false);
        ImageView paymentImage = (ImageView) showdialog.findViewById(R.id.paymentImage);
        detailLayout = (RelativeLayout) showdialog.findViewById(R.id.detailLayout);
        priceBreakUpLayout = (LinearLayout) showdialog.findViewById(R.id.priceBreakUpLayout);
        baseFare = (TextView) showdialog.findViewById(R.id.baseFare);
        perKM = (TextView) showdialog.findViewById(R.id.perKM);
        chargePerMin = (TextView) showdialog.findViewById(R.id.chargePerMin);
        gotIt = (TextView) showdialog.findViewById(R.id.gotIt);

        paymentType = (AutoCompleteTextView) showdialog.findViewById(R.id.paymentType);
        progressBar = (ProgressBar) showdialog.findViewById(R.id.progress);
        linearpick = (LinearLayout) showdialog.findViewById(R.id.linearpick);
        linearpick4 = (LinearLayout) showdialog.findViewById(R.id.linearpick4);
        viewpick = showdialog.findViewById(R.id.viewpick);
        viewpick1 = showdialog.findViewById(R.id.viewpick1);
        ef = (TextView) showdialog.findViewById(R.id.ef);
        fareLayout = (LinearLayout) showdialog.findViewById(R.id.fareLayout);
        vehicleName = (TextView) showdialog.findViewById(R.id.vehicleName);
        TextView textView = (TextView) showdialog.findViewById(R.id.proceed);
        LinearLayout paymentLayout = (LinearLayout) showdialog.findViewById(R.id.paymentLayout);
        LinearLayout linearParent = (LinearLayout) showdialog.findViewById(R.id.linearparent);
        applyPromoCode = (TextView) showdialog.findViewById(R.id.applyPromoCode);
        RadioGroup radioGroup = (RadioGroup) showdialog.findViewById(R.id.radioGroup);

        // A vehicle name whose first '-' segment is 'R' is shown with 'C' in its place, so 'R-X'
        // becomes 'C-X'; other names are shown as stored.
        String ac = sharedPreferences.getString("vehicleName", "").trim();
        String[] acc = ac.split("-");
        if (acc[0].equalsIgnoreCase("R")) {
            vehicleName.setText("C-"+ acc[1]);
        } else {
            vehicleName.setText(sharedPreferences.getString("vehicleName", ""));
        }

        time = (TextView) showdialog.findViewById(R.id.time);
        date = (TextView) showdialog.findViewById(R.id.date);
        viewpick = showdialog.findViewById(R.id.viewpick);
        confirm = (TextView) showdialog.findViewById(R.id.tv_confirmbtn);
        et_promocode = (EditText) showdialog.findViewById(R.id.promocode);
        tv_applybtn = (TextView) showdialog.findViewById(R.id.tv_applybtn);
        promoapply = (TextView) showdialog.findViewById(R.id.promoapply);
        tv_applybtn.setTag("1");
        contactlist = (TextView) showdialog.findViewById(R.id.contactlist);
        add = (LinearLayout) showdialog.findViewById(R.id.add);
        add.setOnClickListener(this);

        tv_applybtn.setOnClickListener(this);

        // For ride-now, linearpick and viewpick are hidden.
        if (type.equalsIgnoreCase("rideNow")) {
            linearpick.setVisibility(View.GONE);
            viewpick.setVisibility(View.GONE);
        }
        // Touching the payment field selects cash and swaps the sheet to the payment chooser;
        // returning true consumes every touch, so the text field itself never receives it.
        paymentType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                // When user touched the screen.
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    paymentType.setText("Cash");
                    paymentOptions = "CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                    paymentLayout.setVisibility(View.VISIBLE);
                    linearParent.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                }

                return true;
            }
        });

        // The proceed button returns from the payment chooser to the booking details.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentLayout.setVisibility(View.GONE);
                linearParent.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
            }
        });
        // Each radio choice sets both the shown label and paymentOptions, the value sent with the
        // booking.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cash) {
                    paymentType.setText("Cash");
                    paymentOptions = "CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                } else if (checkedId == R.id.wallet) {
                    paymentOptions = "WALLET";
                    paymentType.setText("COC Wallet");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.wallet_pay);
                } else if (checkedId == R.id.RazorPay) {
                    paymentOptions = "RazorPay";
                    paymentType.setText("RazorPay");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.r_pay);
                }
            }
        });

        // Opens a phone-contact picker; the chosen number comes back in onActivityResult under
        // PICK_CONTACT.
        add.setOnClickListener(new View.OnClickListener() {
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

        // gotIt and ef toggle between the fare summary and the price breakdown.
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailLayout.setVisibility(View.VISIBLE);
                fareLayout.setVisibility(View.VISIBLE);
                priceBreakUpLayout.setVisibility(View.GONE);
                vehicleName.setVisibility(View.GONE);
            }
        });
        ef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailLayout.setVisibility(View.GONE);
                fareLayout.setVisibility(View.GONE);
                priceBreakUpLayout.setVisibility(View.VISIBLE);
                vehicleName.setVisibility(View.VISIBLE);
            }
        });


        // Opens the promo-code list for the pickup, selected vehicle and language; a code that
        // comes back through promoCodeReceiver is applied by its last branch.
        applyPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressChooser_Frag addressChooser_frag = mapHandler.getAddressChooserFrag();
                Locationmodal pickup = addressChooser_frag.getPickup();


                if (pickup == null) {
                    return;
                }
                String lat = pickup.getLatitude() + "";
                String lng = pickup.getLongitude() + "";

                Intent intent = new Intent(getContext(), PromoCodesDetails.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("cabType", sharedPreferences.getString("vehicleId", ""));
                intent.putExtra("lan", sharedPreferences.getString("language", ""));
                startActivity(intent);

            }
        });


        showdialog.show();


    }

    /**
     * Handles a push for a booking. When it matches the id in the confirm tag, 'accept' stops the
     * cab poll and moves to the map, and 'driver_cancelled' restarts the poll and shows
     * driver-not-found once; the pending state is then cleared. An unmatched push stays in
     * notificationModalDetail so the booking response can replay it, and a cancel still shows the
     * driver dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void notificationReceive(NotificationModal.NotificationModalDetail notificationModalDetail) {
        this.notificationModalDetail = notificationModalDetail;
        showdialog.dismiss();
        bookridebtn.setBackgroundColor(getResources().getColor(R.color.logored));
        bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));
        if (confirm.getTag() != null && ((String) confirm.getTag()).equals(notificationModalDetail.getBooking_id())) {
            restClient.hideProgDialog();
            dialog.dismiss();

            if (notificationModalDetail.getNotification_type().equalsIgnoreCase("accept")) {
                showdialog.dismiss();
                bookridebtn.setBackgroundColor(getResources().getColor(R.color.logored));
                bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));
                allNearestCab.removeMessages(1);
                dialog.dismiss();
                goTomap(notificationModalDetail.getBooking_id());
            } else if (notificationModalDetail.getNotification_type().equalsIgnoreCase("driver_cancelled")) {
                showdialog.dismiss();
                bookridebtn.setBackgroundColor(getResources().getColor(R.color.logored));
                bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));
                allNearestCab.sendEmptyMessageDelayed(1, 500);
                if (nodrivercheck) {
                    nodrivercheck = false;
                    showDialogdriver(getActivity(), "");
                }
            }
            this.notificationModalDetail = null;
            confirm.setTag(null);
            return;
        }
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        }
        if (getActivity() != null && notificationModalDetail.getNotification_type().equalsIgnoreCase("driver_cancelled")) {
            showDialogdriver(getActivity(), "");
        }
    }

    /**
     * Switches the map to the live booking once per booking, guarded by gotomap, with synchronized
     * keeping the check and the set together. The back stack is cleared to its base, and any
     * failure there is only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    synchronized private void goTomap(String bookingid) {
        mapHandler.marker.setVisibility(View.GONE);
        mapHandler.marker2.setVisibility(View.GONE);
        if (showdialog != null) {
            showdialog.dismiss();
        }
        bookridebtn.setBackgroundColor(getResources().getColor(R.color.logored));
        bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));
        if (!gotomap) {

            if (getActivity() != null) {
                gotomap = true;
                dialog.dismiss();
                mapHandler.showAfterConfirmBooking(bookingid);
                try {
                    ((MainActivity)getActivity()).clearStack(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a non-cancellable waiting dialog with a two-minute countdown, cancelling any earlier
     * timer so only one updates the text. Example: 119500 ms left shows ' 119'. At the end it
     * shows 'done!' and closes, while booking polls keep running.
     */
    public void showDialog(Activity activity, String msg) {
        if (showdialog != null) {
            showdialog.dismiss();
        }
        bookridebtn.setBackgroundColor(getResources().getColor(R.color.logored));
        bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_messagetimer);
        final TextView cancel_txt = (TextView) dialog.findViewById(R.id.dgtountdownTimer);
        cancel_txt.setText(msg);
        TextView canceok = (TextView) dialog.findViewById(R.id.tv_okbtn);
        canceok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        dialog.show();
        if (bookingTimer != null) {
            bookingTimer.cancel();
        }
        bookingTimer = new CountDownTimer(1000 * 60 * 2, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                cancel_txt.setText(" " + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                cancel_txt.setText("done!");
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Closes the countdown dialog held in the field and shows driver-not-found in a local dialog.
     * Try-again closes it and the sheet, or, without a sheet, puts a fresh Cabtype into the bottom
     * panel.
     */
    public void showDialogdriver(Activity activity, String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.drivernotfound);
        RelativeLayout tv_again = (RelativeLayout) dialog.findViewById(R.id.tv_again);


        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (showdialog != null)
                    showdialog.dismiss();
                else {
                    Cabtype cabtype = new Cabtype();
                    mapHandler.showbottomFragment(cabtype);
                }
                bookridebtn.setBackgroundColor(getResources().getColor(R.color.logored));
                bookridelaterbtn.setBackgroundColor(getResources().getColor(R.color.darkYellow));

            }
        });


        dialog.show();


    }


    /**
     * Reads the picked contact's phone number from the first cursor row into the contact field; on
     * any failure the user's own phone is shown instead.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            try {
                Uri contactData = data.getData();
                Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contactlist.setText(number);
                Log.e("number", contactlist + "\n" + number);
            } catch (Exception e) {
                e.printStackTrace();
                contactlist.setText(userDetail.getPhone());
            }
        }


    }

    /**
     * Routes broadcasts by their 'code' extra: 'cab' enables booking like a cab tap; 'rental',
     * 'outstation' and 'outstationRound' book with the serialized quote plus the sent payment
     * option and package; any other value is a promo code, applied only when a sheet exists and
     * progressBar is therefore set.
     */
    private BroadcastReceiver promoCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");

            if (code.equalsIgnoreCase("cab")) {
                clickCounter++;
                ll_current_booking.setVisibility(View.VISIBLE);
                ll_booking.setVisibility(View.GONE);
                bookridebtn.setTextColor(Color.WHITE);
                bookridelaterbtn.setVisibility(View.VISIBLE);
                bookridebtn.setClickable(true);
            }
            // For Rental Booking
            else if (code.equalsIgnoreCase("rental")) {
                // The rental quote also takes the pickup address from the extra before booking.
                checkFareData = (CheckFareModalRest.CheckFareData) intent.getSerializableExtra("rentalCheckFareModal");
                checkFareData.setPickup_address(intent.getStringExtra("pickupAdd"));
                restClient.rentalCabBook(checkFareData, userDetail, intent.getStringExtra("paymentOptions"),
                        intent.getStringExtra("packageId"));
            }
            // For Outstation Booking
            else if (code.equalsIgnoreCase("outstation")) {
                checkFareData = (CheckFareModalRest.CheckFareData) intent.getSerializableExtra("rentalCheckFareModal");
                restClient.outstationCabBook(checkFareData, userDetail, intent.getStringExtra("paymentOptions"),
                        intent.getStringExtra("packageId"));
            }
            // For Round Outstation Booking
            else if (code.equalsIgnoreCase("outstationRound")) {
                checkFareData = (CheckFareModalRest.CheckFareData) intent.getSerializableExtra("rentalCheckFareModal");
                restClient.outstationRoundCabBook(checkFareData, userDetail, intent.getStringExtra("paymentOptions"),
                        intent.getStringExtra("packageId"));
            }
            // For Simple Promocode Apply
            else if (progressBar != null) {
                // Same steps as the Apply button: the copy carries the code, the original is
                // marked as a promo request, and the total is saved for a later removal.
                progressBar.setVisibility(View.VISIBLE);
                if (!Utils.checkValidString(code)) {
                    restClient.showErrorDialog("Please enter code first.");
                    return;
                }
                et_promocode.setText(code);
                applyPromoCode.setVisibility(View.GONE);
                et_promocode.setVisibility(View.VISIBLE);
                CheckFareModal checkFareModal2 = checkFareModal.getCopy();
                checkFareModal2.setPromocode(code);
                checkFareModal.setForpromocode(true);
                temp = checkFareData.getTotal_fare();
                checkFareData.setPrice_before_discount(temp);
                callcheckFare(checkFareModal2);
            }
        }
    };
}
