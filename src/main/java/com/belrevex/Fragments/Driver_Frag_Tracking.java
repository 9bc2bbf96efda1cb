/*
 * Shows the driver assigned to one booking and follows that driver on the map while the trip runs.
 * onCreateView inflates the layout once, wires the views and requests the booking detail for the
 * id given through setBookingId. onSuccessResponse turns the first booking and its driver into
 * notificationModalDetaildb, the shared state read by setData, setupPubnub, setUpmap, onClick and
 * both listeners. Live positions arrive on the driver's private push channel and animate the
 * driver marker on the UI thread, while app notifications update the trip status. Listeners added
 * in onCreateView are removed in onDestroyView, so each view lifetime registers and unregisters
 * once.
 */
package com.belrevex.Fragments;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.belrevex.Dialogs.CarImageDialog;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import fcm.NotificationListner;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives REST callbacks for the detail request, app notifications about trips and push channel
 * messages, all of which act on the same booking state.
 */
public class Driver_Frag_Tracking extends Fragment implements View.OnClickListener, ApiHitListener, NotificationListner, PusherListner {

    /**
     * Created in findViews, so it exists only after the first inflation; every REST callback and
     * toast goes through it.
     */
    RestClient restClient;
    /**
     * Cached root view, kept when the view is destroyed so a returning fragment reuses it without
     * fetching the detail again.
     */
    View v;
    MapHandler mapHandler;
    LeftmenuHandler leftmenuHandler;
    ImageView iv_currentlocation;
    ImageView iv_profilepic;
    ProgressBar pb_iamge;
    CustomTextview tv_callbtn, tv_cancelbtn, tv_drivername, tv_cabtype, tv_carmake, tv_cabcolor, tv_platenumber, tv_daytime, tv_date, tv_finish;
    RatingBar rb_ratingbar;
    PusherHandler pusherHandler;
    MyApplication myApplication;
    /**
     * These icons live in the activity layout, not in this fragment's view, so they are looked up
     * through getActivity.
     */
    ImageView iv_sosicon, iv_shareicon;
    /**
     * Must be set before onCreateView runs, because the first inflation sends it in the detail
     * request; an unset id stays empty.
     */
    String bookingId = "";

    /**
     * Null until the detail response is parsed; setData, setupPubnub, onClick, notificationReceive
     * and messageRecieved all check it before use.
     */
    NotificationModal.NotificationModalDetail notificationModalDetaildb;
    /**
     * Built in setUpmap around the driver marker and used to move that marker to each pushed
     * position.
     */
    MarkerAnimation markerAnimation;

    /**
     * Any handler set here is replaced in onCreateView by the one the activity returns.
     */
    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The casts need the host activity to be MainActivity, which supplies the shared map and
        // menu handlers.
        mapHandler = ((MainActivity) getActivity()).getMapHandler();
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
        myApplication = (MyApplication) getActivity().getApplication();
        // Registered on every view creation and removed in onDestroyView, so the pair stays
        // balanced across reattachments.
        myApplication.addNotificationListner(this);
        Utils.printLog("Driver frag listner set");
        // The first creation builds the view and fetches data; later creations reuse the cached
        // view and only reattach the push listener.
        if (v == null) {
            v = inflater.inflate(R.layout.frag_driver_tracking, container, false);
            findViews();
            // Once laid out, keep the map clear of the details panel at the bottom
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The padding equals the height of the fragment's root view, e.g. a 300 px
                    // panel gives a 300 px bottom padding so markers stay visible above it. The
                    // one second delay gives layout time to run, since a view not yet measured
                    // reports a height of 0.
                    int bottomwidth = v.getHeight();
                    mapHandler.setMappadding(0, 0, 0, bottomwidth);
                }
            }, 1000);


            // Runs only on the first inflation, after findViews has created restClient.
            callgetTrackingdetail();

        } else if (pusherHandler != null) {
            // pusherHandler is non-null only once setupPubnub has run, so this restores the
            // listener that onDestroyView removed.
            pusherHandler.addPubnubListner(this);
        }
        leftmenuHandler.setHeader("Driver Details");
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the push listener stops messageRecieved from touching views that no longer
        // belong to a live fragment.
        if (pusherHandler != null) {
            pusherHandler.removePubnubListner(this);
        }
        myApplication.removeNotificationListner(this);
        Utils.printLog("Driver frag listner null");
    }

    private void findViews() {
        // Clears whatever the shared map showed for the previous screen before this fragment draws
        // its own markers.
        mapHandler.clearMap();
        restClient = new RestClient(getActivity(), this);
        iv_currentlocation = (ImageView) v.findViewById(R.id.iv_currentlocation);
        rb_ratingbar = (RatingBar) v.findViewById(R.id.rb_ratingbar);

        iv_sosicon = (ImageView) getActivity().findViewById(R.id.iv_sosicon);
        iv_shareicon = (ImageView) getActivity().findViewById(R.id.iv_shareicon);

        iv_profilepic = (ImageView) v.findViewById(R.id.iv_profilepic);
        tv_callbtn = (CustomTextview) v.findViewById(R.id.tv_callbtn);
        tv_drivername = (CustomTextview) v.findViewById(R.id.tv_drivername);
        tv_cabtype = (CustomTextview) v.findViewById(R.id.tv_cabtype);
        tv_carmake = (CustomTextview) v.findViewById(R.id.tv_carmake);
        tv_cabcolor = (CustomTextview) v.findViewById(R.id.tv_cabcolor);
        tv_platenumber = (CustomTextview) v.findViewById(R.id.tv_platenumber);
        tv_daytime = (CustomTextview) v.findViewById(R.id.tv_daytime);
        tv_date = (CustomTextview) v.findViewById(R.id.tv_date);
        tv_cancelbtn = (CustomTextview) v.findViewById(R.id.tv_cancelbtn);
        pb_iamge = (ProgressBar) v.findViewById(R.id.pb_iamge);
        tv_callbtn.setOnClickListener(this);
        tv_cancelbtn.setOnClickListener(this);
        tv_finish = (CustomTextview) v.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        iv_currentlocation.setOnClickListener(this);

        iv_sosicon.setOnClickListener(this);
        iv_shareicon.setOnClickListener(this);
        tv_platenumber.setOnClickListener(this);
    }


    /**
     * Fills the driver panel from notificationModalDetaildb; does nothing until the detail
     * response has been parsed.
     */
    private void setData() {
        if (notificationModalDetaildb == null)
            return;
        tv_drivername.setText(notificationModalDetaildb.getName());
        tv_cabtype.setText(notificationModalDetaildb.getCab_name());
        // The vehicle list is stored as JSON in preferences; when a vehicle id matches the
        // booking's cab id, its name replaces the cab name set just above, and the first match
        // wins.
        String cabdetail = AppPrefs.getStringKeyvaluePrefs(getActivity(), "vechiles");
        if (Utils.checkValidString(cabdetail)) {
            Gson gson = new Gson();
            VechileModalFull vechileModalFull = gson.fromJson(cabdetail, VechileModalFull.class);
            if (vechileModalFull.getData() != null) {
                for (VechileModalFull.Vechilemodal vechilemodaldb : vechileModalFull.getData()) {
                    if (vechilemodaldb.getId().equals(notificationModalDetaildb.getCab_id())) {
                        tv_cabtype.setText(vechilemodaldb.getName());
                        break;
                    }
                }
            }
        }
        tv_platenumber.setText(notificationModalDetaildb.getPlate_number());

        // Date, colour and make are only written when valid, so invalid values leave the layout's
        // own text in place.
        if (Utils.checkValidString(notificationModalDetaildb.getBooking_date())) {
            tv_daytime.setText(Utils.getDayTimeString(notificationModalDetaildb.getBooking_date()));
            tv_date.setText(Utils.getDateInSpecificFormat(notificationModalDetaildb.getBooking_date()));
        }

        if (Utils.checkValidString(notificationModalDetaildb.getCab_color())) {
            tv_cabcolor.setText(notificationModalDetaildb.getCab_color());
        }

        if (Utils.checkValidString(notificationModalDetaildb.getCar_make())) {
            tv_carmake.setText(notificationModalDetaildb.getCar_make());
        }

        rb_ratingbar.setRating(notificationModalDetaildb.getRating());

        // Fallback picture used when the driver has no image of their own.
        String imageUrl = ApiUrls.server("https://taxiapp.example/html/admin/webroot/img/noimage.jpg");

        if (Utils.checkValidString(notificationModalDetaildb.getImage())) {
            imageUrl = notificationModalDetaildb.getImage();
        }

        // Ion loads the image asynchronously and calls back on completion with either a bitmap or
        // an exception.
        Ion.with(getActivity())
                .load(imageUrl)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // The spinner is hidden first so it disappears on failure as well as on
                        // success.
                        pb_iamge.setVisibility(View.GONE);
                        // The fragment may have been detached while the image loaded; without this
                        // check getResources would fail on a null activity.
                        if (getActivity() == null)
                            return;
                        if (result != null) {
                            // Crops the bitmap to a circle at the drawer profile size.
                            result = Utils.getCircleimg(result, getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size_drawer));
                            iv_profilepic.setImageBitmap(result);
                        } else {
                            iv_profilepic.setImageResource(R.mipmap.appiocnx);
                        }
                    }
                });

    }

    /**
     * Gets the shared push handler and listens to it; the listener is added even when no booking
     * detail exists yet, but subscribing needs the driver id.
     */
    private void setupPubnub() {
        pusherHandler = PusherHandler.getInstance();
        pusherHandler.addPubnubListner(this);
        if (notificationModalDetaildb == null)
            return;

        try {
            // Builds the driver channel name, e.g. driver id 42 gives "private-driver_42".
            StringBuilder builder = new StringBuilder();
            builder.append("private");
            builder.append("-");
            builder.append("driver");
            builder.append("_");
            builder.append(notificationModalDetaildb.getDriver_id());


            final String driverChannelname = builder.toString();

            // The event name must match the one messageRecieved filters on, or location updates
            // are ignored.
            pusherHandler.subcribeChannelwithEvent(driverChannelname, "client-driverlocation");


        } catch (Exception e) {
            // Any failure while subscribing is only logged, leaving the screen without live
            // tracking.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the location button and the plate number are handled here; other registered views
        // reach this switch without a matching case.
        switch (v.getId()) {
            case R.id.iv_currentlocation:
                mapHandler.moveToCurrentLocation();
                break;

            case R.id.tv_platenumber:

                // Shows a toast instead of the dialog when the detail is not loaded or no cab
                // photo URL is present.
                if(notificationModalDetaildb == null || !Utils.checkValidString(notificationModalDetaildb.getCab_photo())) {
                    restClient.showToast("No Cab Image Found.");
                    break;
                }
                CarImageDialog carImageDialog = new CarImageDialog(getActivity(),notificationModalDetaildb.getCab_photo());
                carImageDialog.show();


                break;


        }

    }

    /**
     * Shows a wait dialog and requests the booking detail in the user's language; the answer comes
     * back through onSuccessResponse with ApiIds.ID_TRACKINGDETAIL.
     */
    private void callgetTrackingdetail() {
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));


        Ridermodal.UserDetail userdetail = AppPrefs.getuserDetail(getActivity());
        restClient.bookingDeatil(bookingId, userdetail.getLanguage());
    }

    @Override
    public void onSuccessResponse(int requestcode, Object result) {
        // Every callback hides the wait dialog first so it never stays on screen after the request
        // ends.
        restClient.hideProgDialog();

        String response = (String) result;
        if (!Utils.checkValidJSON(response)) {
            String msg = "";
            switch (requestcode) {

                // ApiIds.ID_TRACKINGDETAIL is the request code for the booking detail request.
                case ApiIds.ID_TRACKINGDETAIL:
                    msg = "Error in GetDetail";
                    break;

            }
            // 200 is passed because the request itself succeeded and only its body could not be
            // read as JSON.
            restClient.showFailresponse(msg, 200, result);
            return;
        }
        Gson gson = new Gson();
        RunningbookingmodalRest rest;
        switch (requestcode) {

            case ApiIds.ID_TRACKINGDETAIL:
                rest = gson.fromJson(response, RunningbookingmodalRest.class);
                if (rest == null) {
                    restClient.showErrorDialog(response);
                    return;
                }
                if (rest.isError()) {
                    // Code 2 shows the server message and leaves this screen through the back
                    // action instead of showing an error dialog.
                    if (rest.getCode() == 2) {
                        restClient.showToast(rest.getMessage());
                        getActivity().onBackPressed();
                        return;
                    }
                    restClient.showErrorDialog(rest.getMessage());
                    return;
                }
                if (rest.getData() == null) {
                    restClient.showErrorDialog(response);
                    return;
                }
                // Only the first booking of the returned list is used; an empty list ends in the
                // "Bookingdetail not found." error below.
                ArrayList<RunningbookingmodalRest.BookingDetail> list = new ArrayList<>();
                list.addAll(rest.getData());

                RunningbookingmodalRest.BookingDetail bookingDetail = list.isEmpty() ? null : list.get(0);
                RunningbookingmodalRest.DriverDetail driverDetail = null;
                if (bookingDetail != null)
                    driverDetail = bookingDetail.getDriver_detail();
                if (bookingDetail == null) {
                    restClient.showErrorDialog("Bookingdetail not found.");
                    return;

                }
                if (driverDetail == null) {
                    restClient.showErrorDialog("Driverdetail not found.");
                    return;

                }
                // Copies booking and driver fields into one model so the rest of the fragment and
                // the map handler read a single object.
                notificationModalDetaildb = new NotificationModal.NotificationModalDetail();
                notificationModalDetaildb.setBooking_id(bookingDetail.getBookingid());
                notificationModalDetaildb.setDriver_id(driverDetail.getDriverid());
                notificationModalDetaildb.setName(driverDetail.getDrivername());
                notificationModalDetaildb.setPhone(driverDetail.getDriverphone());
                notificationModalDetaildb.setImage(driverDetail.getDriverimg());
                notificationModalDetaildb.setCab_type(driverDetail.getCabtype());
                notificationModalDetaildb.setCab_name(driverDetail.getCabname());
                notificationModalDetaildb.setCab_id(driverDetail.getCabid());
                notificationModalDetaildb.setCab_photo(driverDetail.getCabphoto());
                notificationModalDetaildb.setCab_color(driverDetail.getCabcolor());
                notificationModalDetaildb.setCar_make(driverDetail.getCabmake());
                notificationModalDetaildb.setPlate_number(driverDetail.getPlatenumber());
                notificationModalDetaildb.setDriver_latitude(driverDetail.getDriverlat());
                notificationModalDetaildb.setDriver_longitude(driverDetail.getDriverlng());
                notificationModalDetaildb.setRating(driverDetail.getDriverrating());

                notificationModalDetaildb.setBooking_date(bookingDetail.getBookingdate());
                notificationModalDetaildb.setPikupaddress(bookingDetail.getPickupaddress());
                notificationModalDetaildb.setDropaddress(bookingDetail.getDropaddress());
                notificationModalDetaildb.setFrom_latitude(bookingDetail.getPickuplat());
                notificationModalDetaildb.setFrom_longitude(bookingDetail.getPickuplng());
                notificationModalDetaildb.setTo_latitude(bookingDetail.getDroplat());
                notificationModalDetaildb.setTo_longitude(bookingDetail.getDroplng());
                notificationModalDetaildb.setTripStatus(bookingDetail.getStatus());
                // Stored as "0" because this response carries no cancel time.
                notificationModalDetaildb.setTripcanceltime("0");

                // Order matters: the map is cleared, the panel filled, the channel subscribed,
                // then the route and driver marker drawn, which creates markerAnimation.
                mapHandler.clearMap();
                setData();
                setupPubnub();
                setUpmap();

                // Reads the map fragment's current location and sets it back on the same fragment.
                Location currentLocation = mapHandler.getCustomMapFragment().getCurrentLocation();
                mapHandler.getCustomMapFragment().setCurrentLocation(currentLocation);
                break;


        }

    }

    @Override
    public void onFailResponse(int requestcode, int errorcode, Object result) {
        // Maps the request code to a message and lets restClient show the failure together with
        // the HTTP error code.
        restClient.hideProgDialog();
        String msg = "";
        switch (requestcode) {
            case ApiIds.ID_TRACKINGDETAIL:
                msg = "Error in GetDetail";
                break;

        }
        restClient.showFailresponse(msg, errorcode, result);
    }

    @Override
    public void onRestError(int requestcode, Exception e) {
        restClient.hideProgDialog();
        String errMsg;
        // An unknown host means no DNS resolution, treated as a lost connection and shown with the
        // internet message instead of the exception.
        if (e instanceof UnknownHostException) {
            errMsg = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(errMsg);
            return;
        }

        String msg = "";
        switch (requestcode) {
            case ApiIds.ID_TRACKINGDETAIL:
                msg = "Error in GetDetail";
                break;

        }
        restClient.showExcption(msg, e);

    }

    /**
     * Hides the wait dialog and lets restClient report the missing network.
     */
    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();

    }

    /**
     * Only notifications for the loaded booking change anything: "trip_started" sets status 4 and
     * "completed" sets status 5 with a toast. Only the stored model is updated; no view is redrawn
     * here.
     */
    @Override
    public void notificationReceive(NotificationModal.NotificationModalDetail notificationmodel) {

        // A notification that arrives before the detail response has been parsed is ignored.
        if (notificationModalDetaildb != null && notificationmodel.getBooking_id().equals(notificationModalDetaildb.getBooking_id())) {

            if (notificationmodel.getNotification_type().equals("trip_started")) {
                notificationModalDetaildb.setTripStatus(4);


            } else if (notificationmodel.getNotification_type().equals("completed")) {
                notificationModalDetaildb.setTripStatus(5);
                restClient.showToast("Trip is completed.");
            }

        }


    }

    /**
     * Builds a booking model holding only pickup and drop addresses and coordinates, which the map
     * handler uses with the driver detail to draw the route.
     */
    private void setUpmap() {
        CabbookModalRest.CabbookModal cabbookModal = new CabbookModalRest.CabbookModal();
        cabbookModal.setPickupaddress(notificationModalDetaildb.getPikupaddress());
        cabbookModal.setDropaddress(notificationModalDetaildb.getDropaddress());
        cabbookModal.setLatitude_from(notificationModalDetaildb.getFrom_latitude());
        cabbookModal.setLongitude_from(notificationModalDetaildb.getFrom_longitude());
        cabbookModal.setLatitude_to(notificationModalDetaildb.getTo_latitude());
        cabbookModal.setLongitude_to(notificationModalDetaildb.getTo_longitude());
        mapHandler.setUpDriverMap(notificationModalDetaildb, cabbookModal, mapHandler.getCurrentDriverMarker());
        // Created after setUpDriverMap so it wraps the driver marker that call placed.
        markerAnimation = new MarkerAnimation(mapHandler.getCurrentDriverMarker());
    }

    @Override
    public void messageRecieved(final String channel, final String eventName, Object message) {
        // The payload is parsed with Gson, then serialised again so its fields can be read by name
        // through JSONObject.
        if (eventName.equals("client-driverlocation")) {
            try {
                Gson gson = new Gson();
                Pushermessagemodal pushermessagemodal = gson.fromJson((String) message, Pushermessagemodal.class);
                if (pushermessagemodal == null) {
                    return;
                }

                String jsonString = gson.toJson(pushermessagemodal);
                final JSONObject messagejson = new JSONObject(jsonString);

                // Messages that arrive before the detail is loaded have no driver id to compare
                // with and are dropped.
                if (notificationModalDetaildb == null)
                    return;
                try {
                    String channeluserid = messagejson.getString("userid");

                    // The message's user id must equal the booking's driver id, so positions for
                    // any other sender are ignored.
                    if (notificationModalDetaildb.getDriver_id().equals(channeluserid)) {

                        final double latitude = messagejson.getDouble("latitude");
                        final double longitude = messagejson.getDouble("longitude");

                        // Without a driver marker there is nothing to animate, so the position is
                        // skipped.
                        if (mapHandler.getCurrentDriverMarker() != null) {
                            // Map markers must be changed on the main thread, so the animation is
                            // posted there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final LatLng latLng = new LatLng(latitude, longitude);
                                    markerAnimation.animateMarkerToGB(latLng);
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Channel connection needs no action here.
     */
    @Override
    public void channelConnected(String channelName) {

    }

    /**
     * Push errors are ignored, so tracking just stops updating when the channel fails.
     */
    @Override
    public void pusherError(String channelName, Exception ex) {

    }
}
