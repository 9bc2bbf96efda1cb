/*
 * Lets the rider pick pickup and drop addresses over a shared map and keeps nearby driver markers
 * live. The view is inflated once and reused, so the chosen addresses live on as tags on the two
 * address text views, which getPickup and getdrop read back. The pickup starts from a reverse
 * geocode of the current location, requested through Places and delivered to onSuccess, and
 * location updates retry it while no pickup is set. While the view exists, a repeating timer polls
 * for nearest drivers and Pusher driver-location events animate the existing markers.
 * onDestroyView unregisters both listeners and cancels the timer.
 */
package com.belrevex.Fragments;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.LocationServiceListner;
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

public class AddressChooser_fragone extends Fragment implements View.OnClickListener, Places.PlacesListner, LocationServiceListner, PusherListner {
    View rootView;
    ImageView iv_pickup, iv_drop, iv_sosicon, iv_shareicon;
    CustomTextview tv_pickupaddress, tv_dropaddress;
    LinearLayout ll_pickupaddresslay, ll_dropaddresslay;
    Places places;
    MapHandler mapHandler;
    MyApplication myApplication;
    PusherHandler pusherHandler;
    /**
     * Replaced on every onCreateView by setUptimer and cleared by TimerCancel; onFinish restarts
     * whatever timer this field holds.
     */
    CountDownTimer countDownTimer;
    LeftmenuHandler leftmenuHandler;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both the map handler and the application come from the host, so this fragment must sit
        // in a MainActivity; the location listener registered here is removed again in
        // onDestroyView.
        mapHandler = ((MainActivity) getActivity()).getMapHandler();
        myApplication = (MyApplication) getActivity().getApplication();
        myApplication.addLocationServiceListner(this);


        // Inflation, clearing the map and the first pickup geocode happen only on the first
        // onCreateView. When the view is re-created after returning from another fragment, the
        // same views are reused along with their address tags.
        if (rootView == null) {
            mapHandler.clearMap();
            rootView = inflater.inflate(R.layout.frag_address_chooser, container, false);
            findViews();
            setCurrentLocationtopickup();
        }

        // These icons belong to the activity layout, not this fragment's view, so they are hidden
        // each time the view is shown.
        iv_sosicon.setVisibility(View.GONE);
        iv_shareicon.setVisibility(View.GONE);


        setupPubnub();

        setUptimer();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (pusherHandler != null) {
            pusherHandler.removePubnubListner(this);
        }

        myApplication.removeLocationServiceListner(this);

        super.onDestroyView();
        TimerCancel();
    }

    private void setupPubnub() {
        pusherHandler = PusherHandler.getInstance();
        pusherHandler.addPubnubListner(this);
    }

    /**
     * Cancelling and nulling the field lets a later setUptimer start a fresh timer, and the null
     * check makes a second call do nothing.
     */
    private void TimerCancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // Refreshes nearby drivers every 30 seconds; restarts itself when it runs out
    private void setUptimer() {
        if (mapHandler != null) {
            mapHandler.callNearestDrivers();
        }

        // 300000 ms total with 30000 ms ticks means each five-minute cycle polls about ten times;
        // onFinish then starts the same timer again, so polling continues until TimerCancel.
        countDownTimer = new CountDownTimer(300000, 30000) {
            public void onTick(long millisUntilFinished) {
                if (mapHandler != null) {
                    mapHandler.callNearestDrivers();
                }
            }

            public void onFinish() {
                countDownTimer.start();
            }
        };
        countDownTimer.start();
    }

    private void findViews() {

        // Places is obtained with this fragment as its listener, so geocode results come back to
        // onSuccess and onError.
        places = Places.getInstance(getContext(), this);

        iv_sosicon = ((ImageView) getActivity().findViewById(R.id.iv_sosicon));
        iv_shareicon = ((ImageView) getActivity().findViewById(R.id.iv_shareicon));

        iv_pickup = (ImageView) rootView.findViewById(R.id.iv_pickup);
        iv_drop = (ImageView) rootView.findViewById(R.id.iv_drop);

        ll_pickupaddresslay = (LinearLayout) rootView.findViewById(R.id.ll_pickupaddresslay);
        ll_dropaddresslay = (LinearLayout) rootView.findViewById(R.id.ll_dropaddresslay);

        tv_pickupaddress = (CustomTextview) rootView.findViewById(R.id.tv_pickupaddress);
        tv_dropaddress = (CustomTextview) rootView.findViewById(R.id.tv_dropaddress);


        // Both each address row and its icon are clickable, and onClick treats them differently.
        ll_pickupaddresslay.setOnClickListener(this);
        ll_dropaddresslay.setOnClickListener(this);
        iv_pickup.setOnClickListener(this);
        iv_drop.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping a row always opens the search screen for that field, even when an address is
            // already set.
            case R.id.ll_pickupaddresslay:
                goToselectaddress(tv_pickupaddress);
                break;
            case R.id.ll_dropaddresslay:
                goToselectaddress(tv_dropaddress);
                break;
            // The icon reuses the stored pickup to move the map point and refresh drivers; with no
            // pickup yet it falls back to the search screen.
            case R.id.iv_pickup:
                LocationSeletionFragment.LocationmodalFull.Locationmodal pickup = (LocationSeletionFragment.LocationmodalFull.Locationmodal) tv_pickupaddress.getTag();
                if (pickup != null) {
                    mapHandler.pickupPointChange(pickup);
                    mapHandler.callNearestDrivers();
                } else {
                    goToselectaddress(tv_pickupaddress);
                }
                break;
            // Works like the pickup icon, except that moving the drop point does not refresh
            // nearby drivers.
            case R.id.iv_drop:
                LocationSeletionFragment.LocationmodalFull.Locationmodal drop = (LocationSeletionFragment.LocationmodalFull.Locationmodal) tv_dropaddress.getTag();
                if (drop != null) {
                    mapHandler.dropPointChange(drop);
                } else {
                    goToselectaddress(tv_dropaddress);
                }
                break;
        }


    }

    /**
     * Opens LocationSeletionFragment and, once a place is chosen, stores it as the tag and text of
     * the given view; the view's id decides whether the map's pickup or drop point is updated.
     */
    private void goToselectaddress(final CustomTextview tv) {
        LocationSeletionFragment locationSeletionFragment = new LocationSeletionFragment();
        locationSeletionFragment.setLocationSeletionListner(new LocationSeletionFragment.LocationSeletionListner() {
            @Override
            public void LocationSelected(LocationSeletionFragment.LocationmodalFull.Locationmodal locationmodal) {
                // The tag is the only record of the chosen location, and getPickup, getdrop and
                // the icon clicks all read it.
                tv.setTag(locationmodal);
                tv.setText(locationmodal.getFulladdress());
                if (tv.getId() == R.id.tv_pickupaddress) {
                    mapHandler.pickupPointChange(locationmodal);
                    if (mapHandler != null)
                        mapHandler.callNearestDrivers();
                } else {
                    mapHandler.dropPointChange(locationmodal);
                }
            }
        });

        ((MainActivity) getActivity()).addFragment2(locationSeletionFragment, true, false, 0);
    }

    /**
     * Returns null before the view has been created, or while no pickup has been geocoded or
     * chosen.
     */
    public LocationSeletionFragment.LocationmodalFull.Locationmodal getPickup() {
        if (tv_pickupaddress == null)
            return null;
        else
            return (LocationSeletionFragment.LocationmodalFull.Locationmodal) tv_pickupaddress.getTag();
    }

    /**
     * Unlike getPickup, this needs the view to exist already; it returns null only while no drop
     * has been chosen.
     */
    public LocationSeletionFragment.LocationmodalFull.Locationmodal getdrop() {
        return (LocationSeletionFragment.LocationmodalFull.Locationmodal) tv_dropaddress.getTag();
    }


    /**
     * Requests a reverse geocode of the map's current location, and the address arrives later in
     * onSuccess. With no known location nothing is requested, and userLocationChange fills the
     * pickup afterwards.
     */
    public void setCurrentLocationtopickup() {
        places = Places.getInstance(getContext(), this);
        Location location = mapHandler.getCustomMapFragment().getCurrentLocation();
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            places.getAddressFromlatlng(lat, lng);
        }
    }

    @Override
    public void userLocationChange(Location location) {
        // Runs only while the pickup tag is empty, so a new location fix never overwrites an
        // address the rider already has.
        if (location != null && (LocationSeletionFragment.LocationmodalFull.Locationmodal) tv_pickupaddress.getTag() == null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            places.getAddressFromlatlng(lat, lng);
        }
    }

    @Override
    public void googleApiclientConnected(GoogleApiClient googleApiClient, LocationRequest locationRequest) {

    }

    /**
     * Ignores null, error and empty responses. Only ADDRESS_REQUEST results are handled, and they
     * always fill the pickup field.
     */
    @Override
    public void onSuccess(int requestType, final LocationSeletionFragment.LocationmodalFull response) {
        if (response == null)
            return;
        if (response.isError())
            return;

        if (requestType == Places.ADDRESS_REQUEST) {
            LocationSeletionFragment.LocationmodalFull.Locationmodal data = response.getData();
            if (data == null)
                return;
            tv_pickupaddress.setTag(data);
            tv_pickupaddress.setText(data.getFulladdress());

            mapHandler.setCurrentLocationtopickupPoint(data);

            SharedPreferences default_sharedpref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor edit = default_sharedpref.edit();
            // Stores the placeholder "Calculating..." under "cabtime" in the default shared
            // preferences each time a geocoded pickup is set.
            default_sharedpref.edit().putString("cabtime", "Calculating...").apply();

        }


    }

    @Override
    public void onError(int requestType, Exception e) {
        Log.e("failure", String.valueOf(e.getMessage()), e);
    }


    /**
     * Moves a driver's marker to the position in the message, but only for drivers already on the
     * map. The markers map is keyed by user id, and each entry holds the Marker at index 0 and its
     * MapDriverMainmodal at index 1. A missing userid, latitude or longitude raises JSONException,
     * which is only logged. Synchronized so that messages are handled one at a time.
     */
    private synchronized void handlePubnubMessage(final JSONObject jsonObject) {

        String userid = "";
        try {
            userid = jsonObject.getString("userid");
            if (mapHandler.getMapMarkersHashmap().size() > 0 && mapHandler.getMapMarkersHashmap().containsKey(userid)) {
                final double lat = jsonObject.getDouble("latitude");
                final double lng = jsonObject.getDouble("longitude");

                Marker marker = (Marker) mapHandler.getMapMarkersHashmap().get(userid)[0];
                final MarkerAnimation markerAnimation = ((MapDriverMainmodal) mapHandler.getMapMarkersHashmap().get(userid)[1]).getMarkerAnimation();

                if (marker != null && markerAnimation != null) {
                    // The animation is posted to the UI thread, since map markers can only be
                    // changed there.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            LatLng toPosition = new LatLng(lat, lng);
                            markerAnimation.animateMarkerToGB(toPosition);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void messageRecieved(String channel, String event, Object message) {
        // Only driver location events are handled, and every other event is ignored.
        if (event.equals("client-driverlocation")) {
            try {
                // The payload is expected to be a JSON string; malformed JSON is caught below and
                // dropped.
                Pushermessagemodal pushermessagemodal = new Gson().fromJson((String) message, Pushermessagemodal.class);
                if (pushermessagemodal == null) {

                    return;
                }

                // Round-trips the parsed model through Gson into a JSONObject, so
                // handlePubnubMessage can read its fields by name.
                Object o = new JSONObject(new Gson().toJson(pushermessagemodal));

                if (o instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) o;
                    handlePubnubMessage(jsonObject);
                }

            } catch (JsonSyntaxException syntaxException) {

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void channelConnected(String channel) {

    }

    @Override
    public void networkError() {

    }

    @Override
    public void pusherError(String error, Exception e) {

    }
}
