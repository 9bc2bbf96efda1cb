/*
 * Shows the driver and cab assigned to one booking and keeps that screen in step with the trip
 * until it is completed or cancelled. The booking is read from the local database by bookingId
 * when the view is first built, so setBookingId has to be called before the fragment creates its
 * view. That record (notificationModalDetaildb) is the state every other method reads and updates
 * in place. Updates arrive three ways: a poll that requests booking detail and reschedules itself
 * every 15 seconds while visible, app notifications for trip start, completion and driver
 * cancellation, and a pusher channel with the driver's live position. Trip status 4 switches to
 * the in-trip layout and status 5 hands over to RideDetailComplete, while buttons let the rider
 * call, cancel with a reason, raise SOS, share a tracking link or view the cab photo.
 */
package com.belrevex.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.Dialogs.CarImageDialog;
import com.belrevex.Dialogs.ForgotPasswordDialog;
import com.belrevex.Dialogs.ReasonCancelDialog;
import com.belrevex.Modals.CabbookModalRest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Pushermessagemodal;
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
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.Utilities.MarkerAnimation;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomTextview;
import com.zendetra.pusher.PusherHandler;
import com.zendetra.pusher.PusherListner;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import rallenia.RalleniaActivites.Nav_Rallenia_Activity;

import fcm.NotificationListner;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for four sources at once: view clicks, REST results from its own RestClient,
 * app-wide notifications and pusher channel events. All of them read or change the same cached
 * booking record.
 */
public class Driver_Frag extends Fragment implements View.OnClickListener, ApiHitListener, NotificationListner, PusherListner {
    RestClient restClient;
    MapHandler mapHandler;
    ImageView iv_currentlocation,iv_sosicon,iv_shareicon;
    LeftmenuHandler leftmenuHandler;
    CustomTextview tv_callbtn,tv_otp,tv_finish, tv_cabtype, tv_carmake, tv_cabcolor,tv_drivername,rental_end_otp,tv_platenumber;
    TextView tv_daytime, tv_date,time;
    /**
     * Logged-in rider read from preferences in onCreateView; its user id is sent with the
     * fare/time estimate request.
     */
    Ridermodal.UserDetail userDetail;
    PusherHandler pusherHandler;
    MarkerAnimation markerAnimation;
    SharedPreferences sharedPreferences;
    CustomTextview tv_cancelbtn, tv_bookAnotherRide;
    RatingBar rb_ratingbar;
    ImageView iv_profilepic;
    ProgressBar pb_iamge;
    MyApplication myApplication;
    LinearLayout ll_otp;
    CustomTextview otpText;
    /**
     * In-memory copy of the booking loaded in findViews. It is null when the database holds no
     * booking for bookingId, and then data binding, trip setup, map setup and the pusher
     * subscription are all skipped. Server responses and notifications overwrite its fields
     * without writing this object back.
     */
    NotificationModal.NotificationModalDetail notificationModalDetaildb;
    /**
     * Root view kept across onCreateView calls, so a returning fragment reuses it without running
     * findViews, setData or the map setup again.
     */
    View v;
    /**
     * Trip stage counter for the map: 0 before the trip starts, set to 1 by setupIfTripStarted,
     * then raised by one on each booking-detail response and passed to trackCurrentLocation.
     */
    int mark=0;
    /**
     * Runs the runnable declared at the end; its callbacks are removed on destroy, on successful
     * cancel and on completion.
     */
    private Handler handler = new Handler();
    /**
     * Start-of-ride OTP from the latest booking-detail response, shown in tv_otp.
     */
    String cabotp = "";

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    /**
     * Must be set before onCreateView, because findViews uses it to read the booking from the
     * database and onResume uses it to decide whether to poll.
     */
    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    /**
     * Empty means no booking to follow: onResume and callgetBookingdetail both skip the server
     * request.
     */
    String bookingId = "";

    /**
     * Drives the booking poll: a message with what == 1 starts a detail request, and each response
     * or failure for that request posts the next message 15000 ms later while the fragment is
     * visible. Callers remove pending what == 1 messages first so only one chain of polls is
     * queued.
     */
    @SuppressLint("HandlerLeak")
    Handler bookingCheckhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                //  call get booking details
                callgetBookingdetail();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The casts assume MainActivity is the host; any other activity makes these lines throw
        // ClassCastException.
        mapHandler = ((MainActivity) getActivity()).getMapHandler();
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
        myApplication = (MyApplication) getActivity().getApplication();
        // Registered on every view creation and removed in onDestroyView, so notifications only
        // reach a fragment whose view exists.
        myApplication.addNotificationListner(this);
        Utils.printLog("Driver frag listener set");
        // Only the first creation builds the view; findViews must run before setData and
        // setupIfTripStarted because both read the views and the booking record it loads.
        if (v == null) {
            v = inflater.inflate(R.layout.frag_driver, container, false);
            findViews();
            userDetail = AppPrefs.getuserDetail(getActivity());
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            setData();
            setupIfTripStarted();

            // Delayed one second so the inflated view has been laid out and getHeight returns its
            // real size. The map's bottom padding is that height minus a fixed dimension, e.g. a
            // 900 px view and a 300 px dimension give 600 px.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float bottompadding= getResources().getDimension(R.dimen.remove_paadingformap);
                    int remoeBottompadding= (int) (v.getHeight()-bottompadding);
                    mapHandler.setMappadding(0, 0, 0, remoeBottompadding);
                    // Runs after setupIfTripStarted has set mark, which decides whether setUpmap
                    // draws the driver map itself.
                    setUpmap();
                    Location location = mapHandler.getCustomMapFragment().getCurrentLocation();
                    // Reads the map fragment's current location and feeds it straight back, so the
                    // map re-applies its own last known position.
                    mapHandler.getCustomMapFragment().setCurrentLocation(location);
                }
            },1000);
            // Subscribes after findViews, because the channel name is built from the loaded
            // booking's driver id.
            setupPubnub();


        } else if (pusherHandler != null) {
            pusherHandler.addPubnubListner(this);
        }


        leftmenuHandler.setHeader("Driver Details");
        return v;
    }

    @Override
    public void onDestroyView() {
        // Stops everything that could touch the view after it is gone: pusher and notification
        // listeners, queued poll messages and the runnable. The inflated view itself stays cached
        // in v.
        super.onDestroyView();
        if (pusherHandler != null) {
            pusherHandler.removePubnubListner(this);
        }
        bookingCheckhandler.removeMessages(1);
        handler.removeCallbacks(runnable);
        myApplication.removeNotificationListner(this);
        Utils.printLog("Driver frag listener null");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the poll with an immediate request each time the fragment resumes; removing
        // queued messages first keeps a single poll chain instead of stacking one per resume.
        if(!bookingId.isEmpty()){
            bookingCheckhandler.removeMessages(1);
            bookingCheckhandler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears the map, creates the RestClient that reports back to this fragment and loads the
     * booking before any view is bound. The SOS and share icons are looked up in the activity's
     * layout rather than in v.
     */
    private void findViews() {
        mapHandler.clearMap();
        restClient = new RestClient(getActivity(), this);
        notificationModalDetaildb = myApplication.getDatabaseHandler().getsingleBooking(bookingId);

        iv_currentlocation = (ImageView) v.findViewById(R.id.iv_currentlocation);
        rb_ratingbar = (RatingBar) v.findViewById(R.id.rb_ratingbar);
        iv_sosicon=(ImageView)getActivity().findViewById(R.id.iv_sosicon);
        iv_shareicon=(ImageView)getActivity().findViewById(R.id.iv_shareicon);
        iv_profilepic = (ImageView) v.findViewById(R.id.iv_profilepic);
        otpText = (CustomTextview) v.findViewById(R.id.otpText);

        rental_end_otp = (CustomTextview) v.findViewById(R.id.rental_end_otp);
        tv_callbtn = (CustomTextview) v.findViewById(R.id.tv_callbtn);
        tv_drivername = (CustomTextview) v.findViewById(R.id.tv_drivername);
        time = (TextView) v.findViewById(R.id.time);
        tv_cabtype = (CustomTextview) v.findViewById(R.id.tv_cabtype);
        tv_carmake = (CustomTextview) v.findViewById(R.id.tv_carmake);
        tv_cabcolor = (CustomTextview) v.findViewById(R.id.tv_cabcolor);
        tv_platenumber = (CustomTextview) v.findViewById(R.id.tv_platenumber);
        tv_daytime = (TextView) v.findViewById(R.id.tv_daytime);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tv_cancelbtn = (CustomTextview) v.findViewById(R.id.tv_cancelbtn);
        ll_otp = (LinearLayout) v.findViewById(R.id.ll_otp);
        pb_iamge = (ProgressBar) v.findViewById(R.id.pb_iamge);
        tv_otp = (CustomTextview) v.findViewById(R.id.tv_otp);
        tv_bookAnotherRide = (CustomTextview) v.findViewById(R.id.tv_bookAnotherRide);
        tv_callbtn.setOnClickListener(this);
        tv_cancelbtn.setOnClickListener(this);
        tv_bookAnotherRide.setOnClickListener(this);
        tv_finish = (CustomTextview) v.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        iv_currentlocation.setOnClickListener(this);
        iv_sosicon.setOnClickListener(this);
        iv_shareicon.setOnClickListener(this);
        tv_platenumber.setOnClickListener(this);
        // Hides both centre markers of the shared map handler, which are not used on this screen.
        mapHandler.marker2.setVisibility(View.GONE);
        mapHandler.marker.setVisibility(View.GONE);

    }

    /**
     * Only removes the drop route stored under "fordrop" in the map handler, if one is stored;
     * nothing is drawn.
     */
    private void drawpolyline() {
        Polyline polyline = mapHandler.mapPolyLineHashmap.get("fordrop");
        if (polyline != null) {
            polyline.remove();
        }

    }

    /**
     * Removes the pickup route under "forpickup" first, whatever the booking state. Status 4 means
     * the trip has started: SOS and share appear, cancel is disabled and hidden, call and arrival
     * time are hidden, mark becomes 1, and the OTP panel shows the end-ride OTP for rental, oneway
     * and round rides or is hidden for other types; a detail request follows at once. Any other
     * status restores the pre-trip layout.
     */
    private void setupIfTripStarted() {

        Polyline polyline = mapHandler.mapPolyLineHashmap.get("forpickup");
        if (polyline != null) {
            polyline.remove();
        }
        if (notificationModalDetaildb != null) {

            if (notificationModalDetaildb.getTripStatus() == 4) {
                iv_sosicon.setVisibility(View.VISIBLE);
                iv_shareicon.setVisibility(View.VISIBLE);
                tv_cancelbtn.setAlpha(0.5f);
                tv_cancelbtn.setEnabled(false);
                tv_callbtn.setVisibility(View.INVISIBLE);
                time.setVisibility(View.INVISIBLE);
                mark = 1;
                mapHandler.removeMarker();
                tv_cancelbtn.setVisibility(View.INVISIBLE);
                if(notificationModalDetaildb.getRide_type().equalsIgnoreCase("rental") || notificationModalDetaildb.getRide_type().equalsIgnoreCase("oneway") || notificationModalDetaildb.getRide_type().equalsIgnoreCase("round")){
                    rental_end_otp.setVisibility(View.VISIBLE);
                    tv_otp.setVisibility(View.GONE);
                    otpText.setText("End Ride OTP");
                }else{
                    ll_otp.setVisibility(View.GONE);
                }

                callgetBookingdetail();
            } else {
                tv_callbtn.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                iv_sosicon.setVisibility(View.GONE);
                iv_shareicon.setVisibility(View.GONE);
                tv_cancelbtn.setAlpha(1f);
                tv_cancelbtn.setEnabled(true);
                tv_cancelbtn.setVisibility(View.VISIBLE);
                ll_otp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the stored booking to the views; the cab type name from the record is replaced by the
     * name of the first vehicle in the cached "vechiles" preference whose id equals the booking's
     * cab id. Colour and make only change when the stored value is a valid string, so an earlier
     * value stays on screen otherwise.
     */
    private void setData() {
        if (notificationModalDetaildb != null) {
            tv_drivername.setText(notificationModalDetaildb.getName());
            tv_cabtype.setText(notificationModalDetaildb.getCab_name());
            String vechilestring = AppPrefs.getStringKeyvaluePrefs(getActivity(), "vechiles");

            if (Utils.checkValidString(vechilestring)) {
                VechileModalFull vechileModalFull = new Gson().fromJson(vechilestring, VechileModalFull.class);
                if (vechileModalFull.getData() != null)
                    for (VechileModalFull.Vechilemodal vechilemodal : vechileModalFull.getData()) {
                        if (vechilemodal.getId().equals(notificationModalDetaildb.getCab_id())) {
                            tv_cabtype.setText(vechilemodal.getName());
                            break;
                        }
                    }

            }

            tv_platenumber.setText(notificationModalDetaildb.getPlate_number());
            if (Utils.checkValidString(notificationModalDetaildb.getBooking_date())) {
                tv_date.setText(Utils.getDayTimeString(notificationModalDetaildb.getBooking_date()));
                tv_daytime.setText(Utils.getDateInSpecificFormat(notificationModalDetaildb.getBooking_date()));
            }
            if (Utils.checkValidString(notificationModalDetaildb.getCab_color())) {
                tv_cabcolor.setText(notificationModalDetaildb.getCab_color());
            }
            if (Utils.checkValidString(notificationModalDetaildb.getCar_make())) {
                tv_carmake.setText(notificationModalDetaildb.getCar_make());
            }
            rb_ratingbar.setRating(notificationModalDetaildb.getRating());
            // Default profile image used when the booking has no driver image.
            String image = ApiUrls.server("https://cab-service.example/html/admin/webroot/img/noimage.jpg");
            if (Utils.checkValidString(notificationModalDetaildb.getImage())) {
                image = notificationModalDetaildb.getImage();
            }



            // The image loads asynchronously; the callback hides the spinner and then returns
            // early if the fragment is no longer attached to an activity.
            Ion.with(getActivity()).load(image).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    pb_iamge.setVisibility(View.GONE);
                    if (getActivity() == null)
                        return;
                    if (result != null) {
                        // Crops the bitmap to a circle sized by profile_pic_size_drawer; a failed
                        // load shows the built-in user drawable instead.
                        Bitmap bt = Utils.getCircleimg(result, getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size_drawer));
                        iv_profilepic.setImageBitmap(bt);
                    } else {
                        iv_profilepic.setImageResource(R.drawable.user);
                    }
                }
            });
        }
    }

    /**
     * The pusher handler is a shared singleton, so this fragment only adds itself as a listener.
     * It listens on the driver's private channel for "client-driverlocation" events; a failed
     * subscription is printed and leaves the screen without live driver movement.
     */
    private void setupPubnub() {
        pusherHandler = PusherHandler.getInstance();
        pusherHandler.addPubnubListner(this);

        if (notificationModalDetaildb != null) {
            try {
                String channelName = "private-driver_" + notificationModalDetaildb.getDriver_id();
                 pusherHandler.subcribeChannelwithEvent(channelName, "client-driverlocation");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_currentlocation:
                mapHandler.moveToCurrentLocation();
                break;
            case R.id.iv_shareicon:
                try {
                    shareRide();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_sosicon:
                callSos();
                break;
            // Calls only when the booking has a valid phone number; otherwise an error dialog is
            // shown.
            case R.id.tv_callbtn:
                if (notificationModalDetaildb != null && Utils.checkValidString(notificationModalDetaildb.getPhone())) {
                    makeCall(notificationModalDetaildb.getPhone());
                } else {
                    restClient.showErrorDialog("Driver number not found");
                }

                break;
            case R.id.tv_cancelbtn:
                // Pressing tv_go with an empty reason shows an error and returns before dismiss,
                // leaving the dialog open for another try; any other button just closes it.
                new ReasonCancelDialog(getActivity(), new ReasonCancelDialog.ReasonCancelListener() {
                    @Override
                    public void buttonClick(Dialog dialog, View v, String reason) {
                        if (v.getId() == R.id.tv_go) {
                            if (!Utils.checkValidString(reason)) {
                                restClient.showErrorDialog("Please Enter Reason");
                                return;
                            }
                            callCalceltrip(reason);
                        }
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.tv_bookAnotherRide:
                startActivity(new Intent(getContext(), Nav_Rallenia_Activity.class));
                break;
            // Tapping the plate number opens the cab photo dialog when the booking carries a
            // photo, otherwise shows a toast.
            case R.id.tv_platenumber:
                if (Utils.checkValidString(notificationModalDetaildb.getCab_photo())) {
                    CarImageDialog carImageDialog = new CarImageDialog(getActivity(), notificationModalDetaildb.getCab_photo());
                    carImageDialog.show();
                } else {
                    restClient.showToast("No Cab Image Found.");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the tracking link by appending the raw bookingId to a fixed address and opens a
     * chooser for a plain-text share.
     */
    private void shareRide() throws UnsupportedEncodingException {
        String shareURL = "http://cab-service.example/live_tracking.php?booking_id=";
        shareURL += bookingId;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Cab Track your friend");
        String msg="Hi,\n  Track me using below link\n";
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg+shareURL);
        startActivity(Intent.createChooser(sharingIntent, "Share Ride"));
    }


    /**
     * Normalises the number before dialling: "254700000000" and "+254700000000" both become
     * "0700000000", "700000000" gets a leading zero, and a number already starting with 0 is used
     * as is. ACTION_CALL dials directly, so a missing call permission surfaces as the
     * SecurityException caught below.
     */
    private void makeCall(String phoneNumner) {
        try {
            String ph = "0";
            // replace the country prefix with a leading zero
            if (phoneNumner.startsWith("254")) {
                ph = "0" + phoneNumner.substring(3);
            } else if (phoneNumner.startsWith("+254")) {
                ph = "0" + phoneNumner.substring(4);
            } else if (!phoneNumner.startsWith("0")) {
                ph += phoneNumner;
            } else {
                ph = phoneNumner;
            }


            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + ph));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            restClient.showErrorDialog("No App found for call");
        } catch (SecurityException e) {
            restClient.showErrorDialog("Call permission not granted");
        }
    }

    /**
     * Sets extratime to "Y" when the time since the booking date exceeds 2 × f minutes, f being
     * the booking's trip cancel time. For example f = 2.5 gives 300000 ms, so cancelling six
     * minutes after the booking time sends "Y" and cancelling four minutes after sends "N". An
     * unparseable cancel time leaves "N".
     */
    private void callCalceltrip(String cancelreason) {

        String date = notificationModalDetaildb.getBooking_date();
        Calendar bookingTime = Utils.getCalenderObject(date);
        long timeDifferenceInMilliseconds = 0l;
        String extratime = "N";
        try {
            double f = Double.parseDouble(notificationModalDetaildb.getTripcanceltime());
            timeDifferenceInMilliseconds = Calendar.getInstance().getTimeInMillis() - bookingTime.getTimeInMillis();
            double xtraMitues = 1000 * 60 * 2 * f;
            if (timeDifferenceInMilliseconds > xtraMitues) {
                extratime = "Y";
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        LatLng currentlatlng = mapHandler.getCustomMapFragment().getCurrentLatlng();
        // Rider and driver coordinates are sent as "0" when the map has no current location or no
        // driver marker.
        String currentlat = "0", currentlongng = "0";
        if (currentlatlng != null) {
            currentlat = "" + currentlatlng.latitude;
            currentlongng = "" + currentlatlng.longitude;
        }
        String driverlatlng = "0", driverlong = "0";
        if (mapHandler.getCurrentDriverMarker() != null) {
            LatLng driverlocation = mapHandler.getCurrentDriverMarker().getPosition();
            driverlatlng = "" + driverlocation.latitude;
            driverlong = "" + driverlocation.longitude;
        }

        // The progress dialog opened here is closed in the ID_CANCEL_TRIP branches of the response
        // and error callbacks.
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(getActivity());
        restClient.cancelTrip(notificationModalDetaildb.getBooking_id(), cancelreason, driverlatlng, driverlong, currentlat, currentlongng, extratime, userDetail.getLanguage());
    }

    /**
     * Starts the phone call first and then sends the SOS request; makeCall1 handles its own
     * errors, so the request is sent even if the call cannot start.
     */
    private void callSos() {

        makeCall1();
        restClient.callSos(notificationModalDetaildb.getBooking_id());

    }

    /**
     * Same direct-dial flow as makeCall but with a fixed number and no prefix handling.
     */
    private void makeCall1() {
        try {

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:5550100100"));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            restClient.showErrorDialog("No App found for call");
        } catch (SecurityException e) {
            restClient.showErrorDialog("Call permission not granted");
        }


    }


    /**
     * Asks the server for the driver's arrival estimate between the booking's pickup point and the
     * driver position passed in; the answer is shown by the ID_Estimatetime branch of
     * onSuccessResponse.
     */
    private void estimatetime(String lat, String lng) {
        MainActivity activity = (MainActivity) getActivity();
        mapHandler = activity.getMapHandler();
        restClient.estimatefare(String.valueOf(userDetail.getUserid()), notificationModalDetaildb.getDriver_id(), notificationModalDetaildb.getFrom_latitude(), notificationModalDetaildb.getFrom_longitude(), lat, lng);
        Log.e("estimatelatlng",notificationModalDetaildb.getFrom_longitude()+","+notificationModalDetaildb.getFrom_latitude()+"::"+lat+","+lng);
    }

    /**
     * Skips the request when no booking id is set or the fragment is detached; the reply arrives
     * in the ID_SINGLEBOOKINGDETAIL branch, which schedules the next poll.
     */
    private void callgetBookingdetail() {
        if (!bookingId.isEmpty() && getActivity() != null) {

            AppPrefs.getuserDetail(getActivity());
            restClient.singlebookingDeatil(bookingId, "1");
        }
    }

    /**
     * Completion can be reported by both a notification and a poll; the synchronized method and
     * the addridecomplete flag make sure RideDetailComplete is added only once. The map's booking
     * id is cleared and the runnable stopped before the new fragment is added.
     */
    private synchronized void addRideCompleteFrag() {
        if (!addridecomplete && getActivity() != null) {
            mapHandler.mapBookingid = "";
            handler.removeCallbacks(runnable);
            addridecomplete = true;
            RideDetailComplete rideDetailComplete = new RideDetailComplete();
            rideDetailComplete.setBookingId(notificationModalDetaildb.getBooking_id());
            rideDetailComplete.setBookingType(notificationModalDetaildb.getRide_type());
            Utils.printLog("Ride type: " + notificationModalDetaildb.getRide_type());
            ((MainActivity) getActivity()).addFragment(rideDetailComplete, true, true, 0);
        }
    }

    /**
     * Set to true once the completion screen is added and never reset in this class.
     */
    boolean addridecomplete = false;

    @Override
    public void onSuccessResponse(int requestCode, Object result) {
        String restesult = (String) result;
        if (Utils.checkValidString(restesult)) {
            ForgotPasswordDialog.Responsemodel responsemodel = null;
            // ApiIds.ID_CANCEL_TRIP is the cancel trip response. On success, the local booking is
            // deleted and the screen goes back.
            if (requestCode == ApiIds.ID_CANCEL_TRIP) {
                restClient.hideProgDialog();
                try {
                    responsemodel = new Gson().fromJson(restesult, ForgotPasswordDialog.Responsemodel.class);
                } catch (JsonSyntaxException je) {
                    je.printStackTrace();
                }
                if (responsemodel == null) {
                    restClient.showErrorDialog("Parsing Excption");
                    return;
                }
                if (responsemodel.isError()) {
                    restClient.showErrorDialog(responsemodel.getMessage());
                    return;
                }
                // Once the server accepts the cancel, the runnable is stopped, the booking is
                // removed from the local database and the map goes back to booking mode before the
                // screen is closed.
                handler.removeCallbacks(runnable);
                myApplication.getDatabaseHandler().deleteBooking(notificationModalDetaildb.getBooking_id());
                mapHandler.setMapType(MapHandler.BOOKING_MAP);
                mapHandler.mapBookingid = "";
                getActivity().onBackPressed();
            } else if (requestCode == ApiIds.ID_SEND_SOS) {
                restClient.hideProgDialog();
                try {
                    responsemodel = new Gson().fromJson(restesult, ForgotPasswordDialog.Responsemodel.class);
                } catch (JsonSyntaxException je) {
                    je.printStackTrace();
                }
                if (responsemodel == null) {
                    restClient.showErrorDialog("Parsing Excption");
                    return;
                }
                if (responsemodel.isError()) {
                    restClient.showErrorDialog(responsemodel.getMessage());
                    return;
                }
                // A successful SOS only shows the server's message; the screen state does not
                // change.
                restClient.showToast(responsemodel.getMessage());

            }else if(requestCode == ApiIds.ID_Estimatetime){
                Log.e("time",""+restesult);
                try{
                    JSONObject jsonObject=new JSONObject(restesult);
                    boolean error = jsonObject.getBoolean("error");
                    if(!error){
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                       time.setText("Driver Arrives in " + jsonObject1.optString("estimated_time") + " min");
                    }else {
                        Toast.makeText(getContext(),""+jsonObject.optString("message"),Toast.LENGTH_LONG).show();
                    }

                }catch (JSONException je){
                    je.printStackTrace();
                }

            } else if (requestCode == ApiIds.ID_SINGLEBOOKINGDETAIL) {
                // Each early return in this branch skips the 15-second reschedule further down, so
                // the poll chain stops until onResume or setupIfTripStarted requests detail again.
                if (!Utils.checkValidJSON(restesult)) return;
                RunningbookingmodalRest runningbookingmodalRest = new Gson().fromJson(restesult, RunningbookingmodalRest.class);

                if (runningbookingmodalRest == null) return;
                if (runningbookingmodalRest.isError()) {
                    return;
                }
                if (runningbookingmodalRest.getData() == null) {
                    return;
                }
                ArrayList<RunningbookingmodalRest.BookingDetail> listfrommemory = new ArrayList<>();
                listfrommemory.addAll(runningbookingmodalRest.getData());
                if (listfrommemory.isEmpty()) return;
                // Only the first booking in the response is used.
                RunningbookingmodalRest.BookingDetail bookingDetail = listfrommemory.get(0);
                if (bookingDetail == null || bookingDetail.getDriver_detail() == null || notificationModalDetaildb == null) return;

                // Copies the driver and cab fields from the server into the in-memory booking so
                // setData can redraw them below.
                notificationModalDetaildb.setName(bookingDetail.getDriver_detail().getDrivername());
                notificationModalDetaildb.setDriver_id(bookingDetail.getDriver_detail().getDriverid());
                notificationModalDetaildb.setPlate_number(bookingDetail.getDriver_detail().getPlatenumber());
                notificationModalDetaildb.setCab_name(bookingDetail.getDriver_detail().getCabname());
                notificationModalDetaildb.setImage(bookingDetail.getDriver_detail().getDriverimg());
                notificationModalDetaildb.setCar_make(bookingDetail.getDriver_detail().getCabmake());
                notificationModalDetaildb.setDriver_latitude(bookingDetail.getDriver_detail().getDriverlat());
                notificationModalDetaildb.setDriver_longitude(bookingDetail.getDriver_detail().getDriverlng());
                notificationModalDetaildb.setRide_type(bookingDetail.getBookingtype());
                // Requests a new arrival estimate using the driver's latest position from this
                // response.
                estimatetime(bookingDetail.getDriver_detail().getDriverlat(),bookingDetail.getDriver_detail().getDriverlng());


                CabbookModalRest.CabbookModal cabbookModal = new CabbookModalRest.CabbookModal();
                cabbookModal.setPickupaddress(notificationModalDetaildb.getPikupaddress());
                cabbookModal.setDropaddress(notificationModalDetaildb.getDropaddress());
                cabbookModal.setLatitude_from(notificationModalDetaildb.getFrom_latitude());
                cabbookModal.setLongitude_from(notificationModalDetaildb.getFrom_longitude());
                cabbookModal.setLatitude_to(notificationModalDetaildb.getTo_latitude());
                cabbookModal.setLongitude_to(notificationModalDetaildb.getTo_longitude());
// Before the trip starts (mark 0) the driver map is redrawn from the booking; after it starts each
// response raises mark, e.g. from 1 to 2 on the first poll, and hands it to trackCurrentLocation.
if(mark==0) {
    mapHandler.setUpDriverMap(notificationModalDetaildb, cabbookModal,mapHandler.getCurrentDriverMarker());
}else {
    mark++;
    mapHandler.trackCurrentLocation(getContext(), cabbookModal,mark);
}






                if (bookingDetail == null) return;
                if ((bookingDetail != null ? bookingDetail.getDriver_detail() : null) == null) return;
                if (notificationModalDetaildb == null) return;
                // A changed status is stored on the record and the server list is written to the
                // database. Statuses below 5 schedule the next poll, 4 switches to the in-trip
                // layout, and 5 opens the completion screen without scheduling another poll. An
                // unchanged status just schedules the next poll.
                if (notificationModalDetaildb.getTripStatus() != bookingDetail.getStatus()) {
                    notificationModalDetaildb.setTripStatus(bookingDetail.getStatus());
                    myApplication.getDatabaseHandler().insertupdateSingleServerBooking(listfrommemory);
                    if (bookingDetail.getStatus() < 5) {
                        if (isVisible()) {
                            bookingCheckhandler.sendEmptyMessageDelayed(1, 15000);
                        }
                    }
                    if (bookingDetail.getStatus() == 4) {
                        setupIfTripStarted();
                    } else if (bookingDetail.getStatus() == 5) {
                        addRideCompleteFrag();
                        handler.removeCallbacks(runnable);
                    }

                } else {
                    if (isVisible()) {
                        bookingCheckhandler.sendEmptyMessageDelayed(1, 15000);
                    }
                }

                setData();
                // Reads the OTP fields from the raw JSON; if "otp" or "endotp" is missing,
                // getString throws and the visibility updates below are skipped.
                try {
                    JSONObject jsonObject=new JSONObject(restesult);
                    boolean error = jsonObject.getBoolean("error");
                    if(!error){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        cabotp = jsonArray.getJSONObject(0).getString("otp");
                        tv_otp.setText(cabotp);
                        rental_end_otp.setText(jsonArray.getJSONObject(0).getString("endotp"));

                        // Status 4 shows the end-ride OTP for rental, oneway and round bookings
                        // and hides the panel for other types; status 1 shows the start OTP panel;
                        // any other status hides it.
                        if(jsonArray.optJSONObject(0).optString("status").equalsIgnoreCase("4")) {
                            if (jsonArray.optJSONObject(0).optString("bookingtype").equalsIgnoreCase("rental") || jsonArray.optJSONObject(0).optString("bookingtype").equalsIgnoreCase("oneway") || jsonArray.optJSONObject(0).optString("bookingtype").equalsIgnoreCase("round")) {
                                rental_end_otp.setVisibility(View.VISIBLE);
                                tv_otp.setVisibility(View.GONE);
                                otpText.setText("End Ride OTP");
                                ll_otp.setVisibility(View.VISIBLE);

                            } else {
                                ll_otp.setVisibility(View.GONE);

                            }
                        }else if(jsonArray.optJSONObject(0).optString("status").equalsIgnoreCase("1")){
                            ll_otp.setVisibility(View.VISIBLE);

                        } else{
                            ll_otp.setVisibility(View.GONE);

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // An empty detail response still keeps the poll going while visible; an empty estimate
            // is ignored.
            if (requestCode == ApiIds.ID_SINGLEBOOKINGDETAIL) {
                if(isVisible()){
                    bookingCheckhandler.sendEmptyMessageDelayed(1,15000);
                }
            }else {
                if (requestCode == ApiIds.ID_Estimatetime) return;
                restClient.hideProgDialog();
                // Any remaining request other than ApiIds.ID_CANCEL_TRIP falls back to the SOS
                // error text.
                String message = requestCode == ApiIds.ID_CANCEL_TRIP ? "Error in CancelTrip" : "Error in Send SOS";
                // Cancel and SOS failures with an empty body are reported through the same failure
                // dialog, passing 200 as the code.
                restClient.showFailresponse(message, 200, result);
            }
        }
    }

    @Override
    public void onFailResponse(int requestCode, int failcode, Object result) {
        if (requestCode == ApiIds.ID_SINGLEBOOKINGDETAIL) {
            if(isVisible()){
                bookingCheckhandler.sendEmptyMessageDelayed(1,15000);
            }
        }else {
            if (requestCode == ApiIds.ID_Estimatetime) return;
            restClient.hideProgDialog();
            String message = requestCode == ApiIds.ID_CANCEL_TRIP ? "Error in CancelTrip" : "Error in Send SOS";
            restClient.showFailresponse(message, failcode, result);
        }
    }

    @Override
    public void onRestError(int requestCode, Exception ex) {

        if (requestCode == ApiIds.ID_SINGLEBOOKINGDETAIL) {

            if(isVisible()){
                bookingCheckhandler.sendEmptyMessageDelayed(1,15000);
            }
        }else {
            if (requestCode == ApiIds.ID_Estimatetime) return;
            restClient.hideProgDialog();
            if (ex instanceof UnknownHostException) {
                String error = getResources().getString(R.string.internetmsg);
                restClient.showErrorDialog(error);
                return;
            }

            String message = requestCode == ApiIds.ID_CANCEL_TRIP ? "Error in CancelTrip" : "Error in Send SOS";
            restClient.showExcption(message, ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        // Closes any open progress dialog before showing the no-network message.
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void notificationReceive(NotificationModal.NotificationModalDetail modal) {
        if (modal == null) return;
        if (notificationModalDetaildb == null) return;
        if (modal.getBooking_id().equals(notificationModalDetaildb.getBooking_id())) {
            if (modal.getNotification_type().equals("trip_started")) {
                notificationModalDetaildb.setTripStatus(4);
                setupIfTripStarted();
            } else if (modal.getNotification_type().equals("completed")) {
                notificationModalDetaildb.setTripStatus(5);
                addRideCompleteFrag();
            } else if (modal.getNotification_type().equals("cancelled_accepted_trip")) {
                notificationModalDetaildb.setTripStatus(0);
                restClient.showToast("Ride cancelled by driver");
                getActivity().onBackPressed();

            }
        }
    }

    /**
     * Builds the pickup/drop model from the stored booking. The driver map is drawn here only when
     * the trip had already started at creation (mark 1); otherwise the first detail response draws
     * it.
     */
    private void setUpmap() {
         if(notificationModalDetaildb!=null) {
             CabbookModalRest.CabbookModal cabbookModal = new CabbookModalRest.CabbookModal();
            cabbookModal.setPickupaddress(notificationModalDetaildb.getPikupaddress());
            cabbookModal.setDropaddress(notificationModalDetaildb.getDropaddress());
            cabbookModal.setLatitude_from(notificationModalDetaildb.getFrom_latitude());
             Log.e("lat",notificationModalDetaildb.getFrom_latitude());
            cabbookModal.setLongitude_from(notificationModalDetaildb.getFrom_longitude());
            cabbookModal.setLatitude_to(notificationModalDetaildb.getTo_latitude());
            cabbookModal.setLongitude_to(notificationModalDetaildb.getTo_longitude());
if (mark==1){
            mapHandler.setUpDriverMap(notificationModalDetaildb, cabbookModal,mapHandler.getCurrentDriverMarker());
        }
              // The animator wraps whatever driver marker the map handler holds at this point;
              // messageRecieved needs it before any live position can move the marker.
              markerAnimation = new MarkerAnimation(mapHandler.getCurrentDriverMarker());

        }
    }

    @Override
    public void messageRecieved(String channelName, String eventName, Object message) {
        if(eventName.equals("client-driverlocation")){
            Pushermessagemodal pushermessagemodal = null;
            try{
                pushermessagemodal = new Gson().fromJson((String) message,Pushermessagemodal.class);
                if(pushermessagemodal==null){
                    return;
                }
                JSONObject jsonObject = new JSONObject(new Gson().toJson(pushermessagemodal));
                if(jsonObject instanceof JSONObject){
                    if(notificationModalDetaildb==null){
                        return;
                    }
                    try{
                        String userid = jsonObject.getString("userid");
                        // Position updates from any user other than this booking's driver are
                        // dropped.
                        if(notificationModalDetaildb.getDriver_id().equals(userid)) {
                            final double lat = jsonObject.getDouble("latitude");
                            final double lng = jsonObject.getDouble("longitude");

                            if (markerAnimation != null) {
                                // The marker animation is posted to the UI thread because map
                                // markers must be changed on the main thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LatLng mlatlng = new LatLng(lat, lng);
                                        markerAnimation.animateMarkerToGB(mlatlng);
                                    }
                                });

                            }
                        }
                    }catch (JSONException je){
                        je.printStackTrace();
                    }
                }
            }catch (JsonSyntaxException je){
                je.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void channelConnected(String channel) {
    }

    @Override
    public void pusherError(String channel, Exception e) {

    }

    /**
     * Requests booking detail and reposts itself every 50000 ms until one of the removeCallbacks
     * calls stops it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            callgetBookingdetail();
            handler.postDelayed(this, 50000);
        }
    };
}
