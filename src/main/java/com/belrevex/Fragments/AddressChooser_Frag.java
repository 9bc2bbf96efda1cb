/*
 * Shows a pickup and a drop address on a map screen, and keeps the map's nearest-driver markers up
 * to date while the screen is visible. At startup the device's current location is
 * reverse-geocoded into the pickup field, unless a pickup is already set. Tapping a field opens
 * LocationSeletionFragment, and its callback stores the chosen model as the TextView's tag. The
 * map, the pickup and the nearby drivers go through MapHandler. A repeating CountDownTimer polls
 * for nearby drivers, and Pusher "client-driverlocation" messages animate the markers of drivers
 * already on the map.
 */
package com.belrevex.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.Fragments.LocationSeletionFragment.LocationmodalFull;
import com.belrevex.LocationServiceListner;
import com.belrevex.Modals.CheckFareModal;
import com.belrevex.Modals.MapDriverMainmodal;
import com.belrevex.Modals.Pushermessagemodal;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.Utilities.MarkerAnimation;
import com.belrevex.Utilities.Places;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomTextview;
import com.zendetra.pusher.PusherHandler;
import com.zendetra.pusher.PusherListner;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressChooser_Frag extends Fragment implements View.OnClickListener, Places.PlacesListner, LocationServiceListner, PusherListner {

    /**
     * Inflated once and kept across view recreation, so the views found in findViews stay bound to
     * it.
     */
    View rootView;
    LinearLayout ll_pickupaddresslay, ll_dropaddresslay;
    ImageView iv_sosicon, iv_shareicon, iv_pickup, iv_drop;
    CheckFareModal checkFareModal;
    /**
     * Either "pickUp" or "drop". It picks which field callEveryWhere updates and is set back to
     * "pickUp" after each selection.
     */
    public String currentView = "pickUp";
    CustomTextview tv_temp, tv_pickupaddress, tv_dropaddress;
    Places places;
    MapHandler mapHandler;
    MyApplication myApplication;
    LeftmenuHandler leftmenuHandler;
    /**
     * Counts the taps handled by onClick on the four address controls.
     */
    public int counter = 0;
    CountDownTimer countDownTimer;

    PusherHandler pusherHandler;

    /**
     * Registered in onResume and unregistered in onPause for the local "bookingType" broadcast.
     * Only a "rental" type changes the layout, by hiding the drop field.
     */
    private BroadcastReceiver bookingTypeReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if (type.equalsIgnoreCase("rental")) {
                hideDestinationLayout();
            } else if (!type.equalsIgnoreCase("daily")) {
                type.equalsIgnoreCase("outstation");
            }
        }
    };

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Listeners are added on every onCreateView, even when rootView is reused, and
        // onDestroyView removes them again.
        mapHandler = ((MainActivity) getActivity()).getMapHandler();
        myApplication = (MyApplication) getActivity().getApplication();
        myApplication.addLocationServiceListner(this);

        // the view is inflated only once and reused when the fragment comes back
        if (rootView == null) {
            // Clearing the map happens only on first inflation, so a returning fragment keeps the
            // markers that are already drawn.
            mapHandler.clearMap();
            rootView = inflater.inflate(R.layout.frag_address_chooser, container, false);
            findViews();
            setCurrentLocationtopickup();
        }

        // The SOS and share icons belong to the activity, not to rootView, so they are hidden
        // again each time the view is created.
        iv_sosicon.setVisibility(View.GONE);
        iv_shareicon.setVisibility(View.GONE);

        setupPubnub();
        setUptimer();

        return rootView;
    }

    private void setupPubnub() {
        pusherHandler = PusherHandler.getInstance();
        pusherHandler.addPubnubListner(this);
    }

    private void TimerCancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // refreshes the nearest drivers every 30 seconds, restarting itself after 5 minutes
    private void setUptimer() {
        // Cancels any earlier timer first, so repeated onCreateView calls never leave two timers
        // polling at once.
        TimerCancel();
        if (mapHandler != null) {
            mapHandler.callNearestDrivers();
            mapHandler.neartime();
        }
        // Runs 300000 ms with a 30000 ms interval, which gives about ten onTick calls per cycle,
        // each refreshing drivers and the arrival time.
        countDownTimer = new CountDownTimer(300000, 30000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mapHandler != null) {
                    mapHandler.callNearestDrivers();
                    mapHandler.neartime();
                }
            }

            @Override
            public void onFinish() {
                // Restarting from onFinish turns the five-minute countdown into an endless
                // 30-second poll.
                countDownTimer.start();
            }
        };
        countDownTimer.start();
    }

    private void findViews() {

        // Places is obtained with this fragment as its listener, so geocoding results come back
        // through onSuccess and onError.
        places = Places.getInstance(getContext(), this);

        iv_sosicon = (ImageView) getActivity().findViewById(R.id.iv_sosicon);
        iv_shareicon = (ImageView) getActivity().findViewById(R.id.iv_shareicon);

        iv_pickup = (ImageView) rootView.findViewById(R.id.iv_pickup);
        iv_drop = (ImageView) rootView.findViewById(R.id.iv_drop);
        ll_pickupaddresslay = (LinearLayout) rootView.findViewById(R.id.ll_pickupaddresslay);
        ll_dropaddresslay = (LinearLayout) rootView.findViewById(R.id.ll_dropaddresslay);
        tv_pickupaddress = (CustomTextview) rootView.findViewById(R.id.tv_pickupaddress);
        tv_dropaddress = (CustomTextview) rootView.findViewById(R.id.tv_dropaddress);

        ll_pickupaddresslay.setOnClickListener(this);
        ll_dropaddresslay.setOnClickListener(this);
        iv_pickup.setOnClickListener(this);
        iv_drop.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The pickup icon re-centres on the stored pickup when one exists; otherwise it opens
            // the address picker like the pickup row does.
            case R.id.iv_pickup:

                counter++;

                currentView = "pickUp";

                LocationmodalFull.Locationmodal tag = (LocationmodalFull.Locationmodal) tv_pickupaddress.getTag();

                if (tag != null) {

                    // Removing the cached "cabtime" value lets the next nearest-driver lookup
                    // recompute the arrival time for the re-applied pickup.
                    PreferenceManager.getDefaultSharedPreferences(

                            getContext()).edit()

                            .remove("cabtime").apply();

                    mapHandler.pickupPointChange(tag);

                    mapHandler.callNearestDrivers();

                    mapHandler.neartime();

                } else

                    goToselectaddress(tv_pickupaddress);

                break;

            // The drop icon works like the pickup icon, but it only moves the drop point and does
            // not refresh drivers.
            case R.id.iv_drop:

                currentView = "drop";

                counter++;

                tag = (LocationmodalFull.Locationmodal) tv_dropaddress.getTag();

                if (tag != null) {

                    mapHandler.dropPointChange(tag);


                } else {


                    goToselectaddress(tv_dropaddress);

                }


                break;

            case R.id.ll_pickupaddresslay:

                currentView = "pickUp";

                counter++;

                goToselectaddress(tv_pickupaddress);

                break;
            case R.id.ll_dropaddresslay:

                counter++;

                currentView = "drop";

                goToselectaddress(tv_dropaddress);

                break;
        }
    }

    /**
     * Looks the drop layout up again rather than using the cached field. It does nothing until the
     * view has been created.
     */
    public void hideDestinationLayout() {

        if (rootView != null)

            ((LinearLayout) rootView.findViewById(R.id.ll_dropaddresslay)).setVisibility(View.GONE);

    }


    public void ShowDestinationLayout() {

        if (rootView != null)
            ((LinearLayout) rootView.findViewById(R.id.ll_dropaddresslay)).setVisibility(View.VISIBLE);


    }

    /**
     * Builds a fresh CheckFareModal holding only this one address. It writes the text and the
     * coordinates into the tag of the field chosen by currentView, so that field must already hold
     * a tag.
     */
    public void callEveryWhere(String address, double lat, double lng) {


        try {

            checkFareModal = new CheckFareModal();

            LocationmodalFull.Locationmodal tag = (LocationmodalFull.Locationmodal) tv_pickupaddress.getTag();

            if (currentView.equalsIgnoreCase("pickUp")) {

                tv_pickupaddress.setText(address);

                checkFareModal.setPickupaddress(address);

                tag.setFulladdress(address);
                tag.setLatitude(lat);
                tag.setLongitude(lng);

            } else {

                tag = (LocationmodalFull.Locationmodal) tv_dropaddress.getTag();

                tv_dropaddress.setText(address);

                checkFareModal.setDropaddress(address);

                tag.setFulladdress(address);
                tag.setLatitude(lat);
                tag.setLongitude(lng);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void goToselectaddress(final CustomTextview tv) {

        ((MainActivity) getActivity()).hideDailyRental();

        LocationSeletionFragment locationSeletionFragment = new LocationSeletionFragment();
        locationSeletionFragment.setLocationSeletionListner(new LocationSeletionFragment.LocationSeletionListner() {
            @Override
            public void LocationSelected(LocationmodalFull.Locationmodal locationmodal) {

                ((MainActivity) getActivity()).showDailyRental();

                // The tag is the source of truth for the address: getPickup, getdrop and the icon
                // taps read it, not the text.
                tv.setTag(locationmodal);
                tv.setText(locationmodal.getFulladdress());
                if (tv.getId() == R.id.tv_pickupaddress) {
                    // A pickup selection writes "Calculating..." under "cabtime" as a placeholder
                    // before the driver lookup runs.
                    PreferenceManager.getDefaultSharedPreferences(

                            getContext()).edit()
                            .putString("cabtime", "Calculating...").apply();
                    mapHandler.pickupPointChange(locationmodal);
                    if (mapHandler != null) {

                        mapHandler.callNearestDrivers();
                        mapHandler.neartime();

                    }
                } else {

                    mapHandler.dropPointChange(locationmodal);
                }
                // After either selection, currentView goes back to "pickUp", so a later
                // callEveryWhere targets the pickup unless a drop tap changes it.
                currentView = "pickUp";
            }
        });
        ((MainActivity) getActivity()).addFragment2(locationSeletionFragment, true, false, 0);


    }

    /**
     * Returns null if the views are not yet found or no pickup has been chosen.
     */
    public LocationmodalFull.Locationmodal getPickup() {
        if (tv_pickupaddress == null) {

            return null;
        }
        LocationmodalFull.Locationmodal tag = (LocationmodalFull.Locationmodal) tv_pickupaddress.getTag();
        return tag;
    }

    public LocationmodalFull.Locationmodal getdrop() {
        return (LocationmodalFull.Locationmodal) tv_dropaddress.getTag();
    }

    /**
     * Starts an asynchronous reverse geocode of the map's current location. The address arrives
     * later in onSuccess with ADDRESS_REQUEST, and nothing happens if no location is known yet.
     */
    public void setCurrentLocationtopickup() {

        places = Places.getInstance(getContext(), this);

        Location location = mapHandler.getCustomMapFragment().getCurrentLocation();
        if (location != null)
            places.getAddressFromlatlng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Geocodes a new device location only while no pickup tag exists. Once the user or an earlier
     * geocode sets a pickup, later location updates leave it alone.
     */
    @Override
    public void userLocationChange(Location location) {
        if (location != null) {

            LocationmodalFull.Locationmodal tag = (LocationmodalFull.Locationmodal) tv_pickupaddress.getTag();

            if (tag == null) {

                places.getAddressFromlatlng(location.getLatitude(), location.getLongitude());

            }
        }
    }

    /**
     * Handles only ADDRESS_REQUEST results and ignores results flagged as errors. The returned
     * model becomes the pickup tag, the pickup text and the map's pickup point.
     */
    @Override

    public void onSuccess(int requestCode, LocationmodalFull locationmodalFull) {

        if (locationmodalFull != null) {
            if (locationmodalFull.isError())
                return;

            if (requestCode == Places.ADDRESS_REQUEST) {

                LocationSeletionFragment.LocationmodalFull.Locationmodal modal = locationmodalFull.getData();

                if (modal != null) {
                    tv_pickupaddress.setTag(modal);

                    tv_pickupaddress.setText(modal.getFulladdress());


                    mapHandler.setCurrentLocationtopickupPoint(modal);
                }
            }

        }
    }

    @Override
    public void onError(int requestCode, Exception e) {
        Log.e("failure", String.valueOf(e.getMessage()));
    }

    @Override
    public void pusherError(String s, Exception e) {

    }

    @Override
    public void channelConnected(String channelName) {

    }

    /**
     * Reacts only to "client-driverlocation" events. The payload string is parsed into
     * Pushermessagemodal and turned back into a JSONObject, so handlePubnubMessage can read
     * userid, latitude and longitude by name. Malformed JSON is dropped without logging.
     */
    @Override
    public void messageRecieved(String channel, String eventName, Object data) {

        if (eventName.equals("client-driverlocation")) {
            try {
                final Pushermessagemodal pushermessagemodal = new Gson().fromJson(((String) data), Pushermessagemodal.class);

                if (pushermessagemodal == null) {
                    return;
                }
                String jsonString = new Gson().toJson(pushermessagemodal);
                JSONObject message = new JSONObject(jsonString);
                if (message instanceof JSONObject) {
                    handlePubnubMessage(message);
                    return;
                }
            } catch (JsonSyntaxException e) {

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Moves only drivers whose userid is already a key in the marker map; other ids are ignored.
     * Each map value is an array with the Marker at index 0 and the MapDriverMainmodal at index 1.
     * A missing latitude or longitude raises JSONException, which is caught and logged.
     */
    private synchronized void handlePubnubMessage(JSONObject message) {
        try {
            final String userid = message.getString("userid");
            if (mapHandler.getMapMarkersHashmap().size() > 0) {
                if (mapHandler.getMapMarkersHashmap().containsKey(userid)) {

                    final double lat = message.getDouble("latitude");
                    final double lng = message.getDouble("longitude");
                    Marker marker = (Marker) mapHandler.getMapMarkersHashmap().get(userid)[0];
                    final MarkerAnimation markerAnimation = ((MapDriverMainmodal) mapHandler.getMapMarkersHashmap().get(userid)[1]).getMarkerAnimation();

                    if (marker != null && markerAnimation != null) {

                        // The marker animation is posted with runOnUiThread, so the Marker is
                        // moved on the main thread whatever thread delivered the message.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LatLng source = new LatLng(lat, lng);
                                markerAnimation.animateMarkerToGB(source);

                            }
                        });
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError() {

    }

    @Override
    public void googleApiclientConnected(GoogleApiClient api, LocationRequest locationRequest) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here pairs with the unregister in onPause, so booking-type broadcasts are
        // received only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bookingTypeReciever, new IntentFilter("bookingType"));

    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookingTypeReciever);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // onCreateView adds both listeners again.
        pusherHandler.removePubnubListner(this);
        // Removing the listeners and the timer here matches the adds in onCreateView, so a
        // recreated view does not add a second copy of any of them.
        myApplication.removeLocationServiceListner(this);
        TimerCancel();
        super.onDestroyView();
    }
}
