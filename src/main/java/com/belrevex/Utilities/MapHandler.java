/*
 * Runs the map screen of a ride-booking flow. It owns the map fragment and the top and bottom
 * fragment containers, and switches between booking mode (address chooser above, cab type below)
 * and driver mode (a driver or tracking fragment below), or hides the whole group behind a
 * full-screen container. Once the map fragment calls mapLoaded, googleMap is set, running bookings
 * are requested and a booking from trackingdata may be opened for tracking. Nearby-driver replies
 * reach addDriveronMap, which keeps mapMarkersHashmap (driver id to marker and model) in step with
 * the server list and subscribes one Pusher channel per driver; selectedCabs filters that set by
 * the stored vehicle id, and clearMap or setUpDriverMap empty it. The booking methods place the
 * pickup, drop and driver markers, move the camera and pass routes to MapRouteHandler.
 */
package com.belrevex.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belrevex.Fragments.AddressChooser_Frag;
import com.belrevex.Fragments.Cabtype;
import com.belrevex.Fragments.Driver_Frag;
import com.belrevex.Fragments.Driver_Frag_Tracking;
import com.belrevex.Fragments.LocationSeletionFragment.LocationmodalFull;
import com.belrevex.Modals.CabbookModalRest;
import com.belrevex.Modals.MapDriverMainmodal;
import com.belrevex.Modals.MapDrivermodalRest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Ridermodal.UserDetail;
import com.belrevex.Modals.RunningbookingmodalRest;
import com.belrevex.Modals.RunningbookingmodalRest.BookingDetail;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomMapFragment;
import com.zendetra.pusher.PusherHandler;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RestClient is built with this object as its listener, so replies to requests made through
 * restClient come back to the ApiHitListener methods below; the map fragment calls mapLoaded and
 * CurrentLocationChange.
 */
public class MapHandler implements CustomMapFragment.CustomMapFragmentListner, ApiHitListener {

    /**
     * BOOKING_MAP covers choosing addresses and a cab type; DRIVER_MAP is set once a booking is
     * confirmed or tracked, and showLayout reads it to decide which fragments to restore.
     */
    public static final int BOOKING_MAP = 1;
    public static final int DRIVER_MAP = 2;


    AppCompatActivity _activity;
    GoogleMap googleMap;
    CustomMapFragment customMapFragment;
    AddressChooser_Frag addressChooserFrag;
    Cabtype cabtype;
    FragmentManager fm;
    FrameLayout frag_container_top, frag_container_bottom, frag_container_full;
    FrameLayout frag_map;
    /**
     * clearMap sets all four back to null, so the next placement call creates a new marker.
     * currentDriverMarker holds the one driver followed during a booking.
     */
    Marker pickupMarker, dropMarker, currentDriverMarker, myMarker;
    MarkerAnimation markerAnimation;
    MapDrivermodalRest.MapDrivermodal mapDrivermodals;
    String destination;
    /**
     * Animation resource ids set in the constructor; each transaction uses the same enter and exit
     * pair for both push and pop.
     */
    int enterfromtop, exittotop,enterfrombottom,exittobottom;
    int mapType = BOOKING_MAP;
    public ConstraintLayout frag_group;
    MyApplication myApplication;
    /**
     * A non-empty id makes showLayout reopen Driver_Frag instead of the booking fragments, and
     * makes setCurrentLocationtopickupPoint keep marker2 hidden.
     */
    public String mapBookingid = "";
    private CabbookModalRest.CabbookModal cabbookModal;
    /**
     * Layout views looked up in setupMap (ids imageView3 and imageView2). The methods below switch
     * their visibility, mostly showing one while hiding the other.
     */
    public LinearLayout marker ,marker2;
    /**
     * Driver list from the last accepted view-driver reply. addDriveronMap compares the next reply
     * against it with removeAll, which uses the model's equals.
     */
    ArrayList<MapDrivermodalRest.MapDrivermodal> mapDrivermodalArrayList = new ArrayList<>();
    /**
     * Key is the driver id; the value is Object[]{Marker, MapDriverMainmodal}. Code that removes
     * drivers casts index 0 to Marker. getMapMarkersHashmap hands out this same map, not a copy.
     */
    HashMap<String, Object[]> mapMarkersHashmap = new HashMap<>();
    /**
     * Routes by name, filled through addPolyLine.
     */
    public HashMap<String, Polyline> mapPolyLineHashmap = new HashMap<>();
    /**
     * allCabs holds the most recent driver marker added by selectedCabs or addDriveronMap.
     */
    Marker allCabs, selectedCab;

    /**
     * Greater than zero after selectedCabs runs. While it stays above zero, addDriveronMap ignores
     * replies; it resets only when cabtype.destination is null.
     */
    int selectedCabCalls = 0;
    /**
     * Shared by selectedCabs for every marker it adds, so each call sets position and icon again.
     * A title set here by setPickupandDropMarker carries over to those markers.
     */
    MarkerOptions markerOptions;
    /**
     * Last position passed to CurrentLocationChange; trackCurrentLocation reads it.
     */
    LatLng currentLatrLng;
    SharedPreferences sharedPreferences;
    /**
     * Raw body of the last valid ApiIds.ID_VIEW_DRIVER reply, which is what selectedCabs reads.
     */
    String viewDriversJson;
    RestClient restClient;
    String trackingdata="";
    LeftmenuHandler leftmenuHandler;

    /**
     * Order matters: restClient exists before setupMap attaches the map fragment, whose later
     * mapLoaded callback uses it.
     */
    public MapHandler(AppCompatActivity activity,String trackingdata) {
        _activity = activity;
        this.trackingdata=trackingdata;
        myApplication = (MyApplication) activity.getApplication();
        // The activity must be a MainActivity; any other type throws ClassCastException here.
        leftmenuHandler = ((MainActivity) activity).getLeftmenuHandler();
        fm = activity.getSupportFragmentManager();
        enterfromtop = R.anim.enterfromtop;
        exittotop = R.anim.exittotop;
        enterfrombottom = R.anim.enterfrombottom;
        exittobottom = R.anim.exittobottom;
        restClient = new RestClient(activity, this);
        setupMap();
        markerOptions = new MarkerOptions();
    }

    /**
     * A repeated name replaces the map entry only; HashMap.put does not take the earlier Polyline
     * off the map.
     */
    public void addPolyLine(String routeName, Polyline polyLine) {
        mapPolyLineHashmap.put(routeName, polyLine);
    }

    public HashMap<String, Object[]> getMapMarkersHashmap() {
        return mapMarkersHashmap;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public AddressChooser_Frag getAddressChooserFrag() {
        return addressChooserFrag;
    }

    public Cabtype getCabtype() {
        return cabtype;
    }

    public CustomMapFragment getCustomMapFragment() {
        return customMapFragment;
    }

    public Marker getCurrentDriverMarker() {
        return currentDriverMarker;
    }

    /**
     * The field is not cleared, so trackCurrentLocation and addedDrivermarker still see a non-null
     * currentDriverMarker and animate it instead of adding a new one.
     */
    public void removeMarker() {
        if (currentDriverMarker != null)
            currentDriverMarker.remove();
    }

    /**
     * Only the map fragment is attached here. The address chooser and cab type instances made here
     * are attached later, in mapLoaded.
     */
    private void setupMap() {
        frag_group = (ConstraintLayout) _activity.findViewById(R.id.frag_group);
        frag_container_bottom = (FrameLayout) _activity.findViewById(R.id.frag_container_bottom);
        frag_map = (FrameLayout) _activity.findViewById(R.id.frag_map);
        frag_container_top = (FrameLayout) _activity.findViewById(R.id.frag_container_top);
        frag_container_full = (FrameLayout) _activity.findViewById(R.id.frag_container_full);
        marker = (LinearLayout) _activity.findViewById(R.id.imageView3);
        marker2 = (LinearLayout) _activity.findViewById(R.id.imageView2);
        frag_container_full.setVisibility(View.GONE);

        customMapFragment = new CustomMapFragment();
        // With this listener set, the map fragment's mapLoaded and CurrentLocationChange calls
        // reach this handler.
        customMapFragment.setCustomMapFragmentListner(this);
        customMapFragment.setContext(_activity);
        addressChooserFrag = new AddressChooser_Frag();
        cabtype = new Cabtype();
        addMapFragment();
    }

    /**
     * The tag is the fragment's simple class name. commit(), unlike the bottom container's
     * commitAllowingStateLoss, throws IllegalStateException if called after the activity has saved
     * its state.
     */
    public void addTopFragment(Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(enterfromtop, exittotop, enterfromtop, exittotop);
        ft.replace(R.id.frag_container_top, fragment, fragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * Does nothing for null. The removal is allowed to be lost if the activity state is already
     * saved.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Recenters on the address chooser's pickup at the map fragment's zoom and shows marker2
     * instead of marker. Nothing happens while no pickup is set.
     */
    public void hideDropMarker() {
        LocationmodalFull.Locationmodal locationmodal = addressChooserFrag.getPickup();
        if (locationmodal != null) {
            LatLng latLng = new LatLng(locationmodal.getLatitude(), locationmodal.getLongitude());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, customMapFragment.getMAP_ZOOM());
            googleMap.animateCamera(cameraUpdate);
            if (myMarker != null) {
                myMarker.setPosition(latLng);
                myMarker.setVisible(true);
                marker.setVisibility(View.GONE);
                marker2.setVisibility(View.VISIBLE);

            } else if (myMarker == null) {
                new MarkerOptions().position(latLng);
                marker.setVisibility(View.GONE);
                marker2.setVisibility(View.VISIBLE);

            } else{
                marker.setVisibility(View.GONE);
                marker2.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Hides both views from the marker fields, removes the current address chooser and clears any
     * views left in the container.
     */
    public void hideTopFragment() {
        marker.setVisibility(View.GONE);
        marker2.setVisibility(View.GONE);
        removeFragment(addressChooserFrag);
        frag_container_top.removeAllViews();
        frag_container_top.setVisibility(View.GONE);
    }
    /**
     * Always attaches a new AddressChooser_Frag, so callers must fetch it again through
     * getAddressChooserFrag and not keep an older reference.
     */
    public void showTopFragment() {
        frag_container_top.setVisibility(View.VISIBLE);
        addressChooserFrag = new AddressChooser_Frag();
        addTopFragment(addressChooserFrag);
    }

    /**
     * Only the current cabtype instance is removed through a transaction; any other fragment in
     * the bottom container only loses its views through removeAllViews.
     */
    public void hidebottomFragment() {
        removeFragment(cabtype);
        frag_container_bottom.removeAllViews();
        frag_container_bottom.setVisibility(View.GONE);
    }

    public void showbottomFragment(Fragment fragment) {
        frag_container_bottom.setVisibility(View.VISIBLE);
        addBottomFragment(fragment);
    }

    /**
     * Returns true only when the top container is hidden and MainActivity's back stack is empty.
     * In that case it saves "daily" as bookingType and rebuilds the address chooser and a new cab
     * type. With entries on the back stack it only switches to BOOKING_MAP and returns false, so
     * the caller handles the back press. It also returns false while the top container is visible.
     */
    public boolean onBackPress() {
        if (frag_container_top.getVisibility() == View.GONE) {
            if (((MainActivity) _activity).getFm().getBackStackEntryCount() == 0) {
                PreferenceManager.getDefaultSharedPreferences(_activity).edit().putString("bookingType","daily").apply();
                setMapType(BOOKING_MAP);
                hideTopFragment();
                showTopFragment();
                hidebottomFragment();
                cabtype = new Cabtype();
                showbottomFragment(cabtype);
                return true;
            } else {
                setMapType(BOOKING_MAP);
            }
            return false;
        }
        return false;
    }

    /**
     * Uses commitAllowingStateLoss, so it can run after the activity state is saved, such as
     * during a late network reply.
     */
    public void addBottomFragment(Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(enterfrombottom, exittobottom, enterfrombottom, exittobottom);
        ft.replace(R.id.frag_container_bottom, fragment, fragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Puts the single CustomMapFragment instance into frag_map, replacing whatever was there.
     */
    public void addMapFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frag_map, customMapFragment, customMapFragment.getClass().getSimpleName());
        ft.commit();
    }

    public boolean checkMapvisible() {
        if (frag_group.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * Swaps the map group for the full-screen container. If the group is already hidden, nothing
     * happens.
     */
    public void hideLayout() {
        if (frag_group.getVisibility() == View.VISIBLE) {
            hideTopFragment();
            hidebottomFragment();
            frag_group.setVisibility(View.GONE);
            frag_container_full.setVisibility(View.VISIBLE);
        }
    }

    /**
     * filetype is saved as the bookingType preference. "new" and "outstation" (any case) also
     * bring back the address chooser, while any other value shows only the cab type. In DRIVER_MAP
     * with a booking id, the driver fragment is reopened. Without an id, mode switches to
     * BOOKING_MAP and the method calls itself once with "new"; that call takes the booking branch,
     * so the recursion stops there.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showLayout(String filetype) {
        if (frag_group.getVisibility() == View.GONE)
            frag_group.setVisibility(View.VISIBLE);
        frag_container_full.setVisibility(View.GONE);

        if (mapType == BOOKING_MAP) {
            setMapType(BOOKING_MAP);
            PreferenceManager.getDefaultSharedPreferences(_activity).edit().putString("bookingType",filetype).apply();
            if (filetype.equalsIgnoreCase("new") || filetype.equalsIgnoreCase("outstation"))
                showTopFragment();
            cabtype = new Cabtype();
            showbottomFragment(cabtype);
            ((MainActivity) _activity).clearStack(0);

        } else {
            if (Utils.checkValidString(mapBookingid)) {
                showAfterConfirmBooking(mapBookingid);
            } else {
                setMapType(BOOKING_MAP);
                ((MainActivity) _activity).showDailyRental();
                showLayout("new");
            }
        }
    }

    /**
     * mapBookingid is stored first so a later showLayout in DRIVER_MAP returns to this booking.
     * The booking fragments are removed before Driver_Frag goes into the bottom container.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showAfterConfirmBooking(String bookingId) {
        marker2.setVisibility(View.GONE);
        marker.setVisibility(View.GONE);
        mapBookingid = bookingId;
        if (frag_group.getVisibility() == View.GONE)
            frag_group.setVisibility(View.VISIBLE);
        frag_container_full.setVisibility(View.GONE);
        setMapType(DRIVER_MAP);
        hideTopFragment();
        hidebottomFragment();
        Driver_Frag driver_frag_new = new Driver_Frag();
        driver_frag_new.setBookingId(bookingId);
        ((MainActivity) _activity).hideDailyRental();
        showbottomFragment(driver_frag_new);
    }

    /**
     * Same steps as showAfterConfirmBooking, but uses Driver_Frag_Tracking. The marker views are
     * hidden by the hideTopFragment call.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showTrackBooking(String bookingId) {
        mapBookingid = bookingId;
        if (frag_group.getVisibility() == View.GONE)
            frag_group.setVisibility(View.VISIBLE);
        frag_container_full.setVisibility(View.GONE);
        setMapType(DRIVER_MAP);
        hideTopFragment();
        hidebottomFragment();
        Driver_Frag_Tracking driver_frag_new = new Driver_Frag_Tracking();
        driver_frag_new.setBookingId(bookingId);
        ((MainActivity) _activity).hideDailyRental();
        showbottomFragment(driver_frag_new);
    }

    /**
     * googleMap is null until this runs, which is why many methods below check it. The fragments
     * created in setupMap are attached now. Example: trackingdata "id=42" gives index 2 and opens
     * booking "42"; "=42" (index 0) and "id=" (nothing after '=') are skipped.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void mapLoaded() {
        googleMap = customMapFragment.getGoogleMap();
        addTopFragment(addressChooserFrag);
        addBottomFragment(cabtype);
        UserDetail userDetail = AppPrefs.getuserDetail(_activity);
        // Running bookings are requested only with a connection. The reply arrives as code
        // ApiIds.ID_RUNNINGBOOKINGS in onSuccessResponse.
        if (restClient.getCd().isConnectingToInternet()) {
            restClient.getRunningBooking(userDetail.getLanguage());
        }
        // The booking id to track follows the first '=' of the tracking data
        if(Utils.checkValidString(trackingdata)){
            int index=trackingdata.indexOf("=");
            if(index > 0 && index+1 < trackingdata.length())
                showTrackBooking(trackingdata.substring(index+1));
        }
    }

    @Override
    public void CurrentLocationChange(Location location) {
        // Updates before the map has loaded are dropped, so currentLatrLng stays null until then.
        if (googleMap != null) {
            currentLatrLng = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // The marker views change only while myMarker exists; otherwise only currentLatrLng is
            // updated.
            if (myMarker != null) {
                myMarker.setPosition(latLng);
                myMarker.setVisible(true);
                marker.setVisibility(View.VISIBLE);
                marker2.setVisibility(View.GONE);

            } else if (myMarker == null) {
                new MarkerOptions().position(latLng);
            }else{
                marker.setVisibility(View.GONE);
                marker2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reverse-geocodes currentLatrLng, which must already be set by CurrentLocationChange, and
     * uses the first address as the marker title. If the Geocoder throws IOException, the catch
     * leaves the map and cabbookModal unchanged. An existing driver marker slides to the new point
     * and the camera follows; otherwise a driver marker is added and the camera zooms to 15.
     */
    public void trackCurrentLocation(final Context activity,CabbookModalRest.CabbookModal cabbookModal1,final int type) {
        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(currentLatrLng.latitude, currentLatrLng.longitude, 1);

            String currentAddress = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getLocality() + ", " + addresses.get(0).getAdminArea() + ", " + addresses.get(0).getCountryName();
            cabbookModal = cabbookModal1;
            // The if after this block is separate, not an else-if: type 2 first redraws pickup,
            // drop and route, and the driver-marker step runs for every type.
            if (type == 2 ) {
                marker2.setVisibility(View.GONE);
                marker.setVisibility(View.GONE);
                setPickupandDropMarker(cabbookModal);
            }if (currentDriverMarker != null) {
                marker2.setVisibility(View.GONE);
                marker.setVisibility(View.GONE);
                markerAnimation = new MarkerAnimation(currentDriverMarker);
                markerAnimation.animateMarkerToGB(currentLatrLng);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatrLng));
            } else {
                marker2.setVisibility(View.GONE);
                marker.setVisibility(View.GONE);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(currentLatrLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.drivermarker_icon));
                markerOptions.title(currentAddress);
                if (googleMap != null) {
                    marker2.setVisibility(View.GONE);
                    marker.setVisibility(View.GONE);
                    currentDriverMarker = googleMap.addMarker(markerOptions);
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored until mapLoaded has set googleMap.
     */
    public void setMappadding(int left, int top, int right, int bottom) {
        if (googleMap != null) {
            googleMap.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Centers the camera on the given location at the map fragment's zoom. marker2 stays hidden
     * while a booking id is set.
     */
    public void setCurrentLocationtopickupPoint(LocationmodalFull.Locationmodal locationmodal) {
        if (googleMap != null) {
            LatLng latLng = new LatLng(locationmodal.getLatitude(), locationmodal.getLongitude());
            if (pickupMarker != null) {
                pickupMarker.setPosition(latLng);
                pickupMarker.setVisible(true);
                marker2.setVisibility(View.VISIBLE);
                marker.setVisibility(View.INVISIBLE);
            } else {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(locationmodal.getFulladdress());
                if(Utils.checkValidString(mapBookingid)){
                    marker2.setVisibility(View.GONE);
                }else {
                    marker2.setVisibility(View.VISIBLE);
                }
                marker.setVisibility(View.INVISIBLE);
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, customMapFragment.getMAP_ZOOM());
            googleMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Sets the fragment's map type to 2. Without a drop marker the camera centers on the pickup
     * and marker2 ends up visible, since the second block overrides the first block's visibility.
     * With a drop marker, setMapBound frames both points.
     */
    public void pickupPointChange(LocationmodalFull.Locationmodal locationmodal) {
        if (googleMap != null) {
            LatLng latLng = new LatLng(locationmodal.getLatitude(), locationmodal.getLongitude());
            customMapFragment.setMAPTYPE(2);
            if (pickupMarker != null) {
                pickupMarker.setPosition(latLng);
                pickupMarker.setVisible(true);
                marker2.setVisibility(View.INVISIBLE);
                marker.setVisibility(View.VISIBLE);
            } else {
                marker2.setVisibility(View.INVISIBLE);
                marker.setVisibility(View.VISIBLE);
            }

            if (dropMarker == null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, customMapFragment.getMAP_ZOOM());
                googleMap.animateCamera(cameraUpdate);
                marker2.setVisibility(View.VISIBLE);
                marker.setVisibility(View.INVISIBLE);
            } else {
                setMapBound();
            }
        }

    }

    /**
     * Mirrors pickupPointChange: without a pickup marker the camera centers on the drop point and
     * marker ends up visible. With one, setMapBound frames both points.
     */
    public void dropPointChange(LocationmodalFull.Locationmodal locationmodal) {
        if (googleMap != null) {
            customMapFragment.setMAPTYPE(2);
            LatLng latLng = new LatLng(locationmodal.getLatitude(), locationmodal.getLongitude());

            if (dropMarker != null) {
                dropMarker.setPosition(latLng);
                dropMarker.setVisible(true);
                marker.setVisibility(View.INVISIBLE);
                marker2.setVisibility(View.VISIBLE);
            } else {
                marker.setVisibility(View.INVISIBLE);
                marker2.setVisibility(View.VISIBLE);
            }

            if (pickupMarker == null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, customMapFragment.getMAP_ZOOM());
                googleMap.animateCamera(cameraUpdate);
                marker2.setVisibility(View.INVISIBLE);
                marker.setVisibility(View.VISIBLE);
            } else {
                setMapBound();
            }
        }
    }

    /**
     * Needs non-null pickupMarker and dropMarker, or getPosition throws. The 50 is padding in
     * pixels around the bounds.
     */
    public void setMapBound() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(pickupMarker.getPosition())
                .include(dropMarker.getPosition());
        LatLngBounds mLatLngBounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 50);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Sets the fragment's map type to 1 and uses googleMap unchecked, so it must run after
     * mapLoaded. Without a known location from the fragment it does nothing.
     */
    public void moveToCurrentLocation() {
        customMapFragment.setMAPTYPE(1);
        LatLng latLng = customMapFragment.getCurrentLatlng();
        if (latLng != null) {
            // moveCamera first jumps to the point, then animateCamera applies the zoom change.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, customMapFragment.getMAP_ZOOM());
            googleMap.animateCamera(cameraUpdate);

        }
    }

    /**
     * Requests the nearby online drivers for the pickup address or, without one, the current location.
     */

    public void callNearestDrivers() {
        // The pickup address wins over the current location. Without either, no request is sent.
        // The reply arrives as request code ApiIds.ID_VIEW_DRIVER.
        if (customMapFragment != null) {
            LatLng latLng = customMapFragment.getCurrentLatlng();
            if (addressChooserFrag != null) {
                LocationmodalFull.Locationmodal locationmodal = addressChooserFrag.getPickup();
                if (locationmodal != null) {
                    latLng = new LatLng(locationmodal.getLatitude(), locationmodal.getLongitude());
                }
            }
            if (latLng != null) {
                restClient.viewDrivers(latLng.latitude, latLng.longitude);
            }
        }
    }
    /**
     * Same location choice as callNearestDrivers. The reply arrives as request code
     * ApiIds.ID_nearcab and fills "cabtime".
     */
    public void neartime(){
        if (customMapFragment != null) {
            LatLng latLng = customMapFragment.getCurrentLatlng();
            if (addressChooserFrag != null) {
                LocationmodalFull.Locationmodal locationmodal = addressChooserFrag.getPickup();
                if (locationmodal != null) {
                    latLng = new LatLng(locationmodal.getLatitude(), locationmodal.getLongitude());
                }
            }
            if (latLng != null) {
                restClient.nearestcab(latLng.latitude, latLng.longitude);

                // Logs latitude and longitude joined with no separator.
                Log.e("nearlatlng",""+latLng.latitude+latLng.longitude);

            }
        }
    }
    /**
     * The response is cast to String, so RestClient must deliver bodies as strings. Every branch
     * also needs checkValidJSON to pass.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onSuccessResponse(int requestcode, Object response) {
        restClient.hideProgDialog();
        String json = (String) response;
        // Request codes decide handling: ApiIds.ID_VIEW_DRIVER is the nearby-driver list,
        // ApiIds.ID_nearcab the nearest-cab times, ApiIds.ID_RUNNINGBOOKINGS the running bookings.
        // Any response that is not valid JSON is ignored after the progress dialog closes.
        if (Utils.checkValidJSON(json) && requestcode == ApiIds.ID_VIEW_DRIVER) {
            addDriveronMap(json);
            viewDriversJson=json;

        }else if (Utils.checkValidJSON(json) && requestcode == ApiIds.ID_nearcab){
            // Example: data [{"vehicleTypeName":"r-micro","nearest_cab_time":"4 min"}] stores
            // cabtime "4 min". Only entries named R-Micro (any case) write it, and with several
            // matches the last one wins. With "error" true, cabtime holds the reply's message. A
            // missing "error" key throws JSONException, which is caught, and cabtime stays
            // unchanged.
            sharedPreferences= PreferenceManager.getDefaultSharedPreferences(_activity);
            Log.e("estimateneartime",""+json);


            try {
                JSONObject jsonObject=new JSONObject(json);
                Log.e("drivertime",""+response);
                boolean status=jsonObject.getBoolean("error");
                if(status==false) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (jsonObject1.optString("vehicleTypeName").equalsIgnoreCase("R-Micro")) {

                            editor.putString("cabtime", jsonObject1.optString("nearest_cab_time")).apply();
                        }
                        Log.e("cabtimm", "" + jsonObject1.optString("nearest_cab_time"));

                    }
                }
                else {
                    sharedPreferences.edit().putString("cabtime", jsonObject.optString("message")).apply();
                }


            }catch (JSONException e) {
                e.printStackTrace();
            }


        }
        else if (Utils.checkValidJSON(json) && requestcode == ApiIds.ID_RUNNINGBOOKINGS) {
            // Parsing and the database write run off the main thread. An error reply or null data
            // still calls insertupdateServerBooking, with an empty list.
            new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... params) {
                    RunningbookingmodalRest runningbookingmodalRest = new Gson().fromJson(params[0], RunningbookingmodalRest.class);
                    ArrayList<BookingDetail> runningList = new ArrayList<>();
                    if (runningbookingmodalRest != null) {
                        if (!runningbookingmodalRest.isError()) {
                            if (runningbookingmodalRest.getData() != null)
                                runningList.addAll(runningbookingmodalRest.getData());
                        }
                    }
                    myApplication.getDatabaseHandler().insertupdateServerBooking(runningList);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    AppPrefs.getBooleanKeyvaluePrefs(_activity, "useronapp");
                }
            }.execute(json);

        }
    }

    @Override
    public void onFailResponse(int requestcode, int errorcode, Object json) {
        restClient.hideProgDialog();
        // The failure body is cast to String; an empty or invalid message is ignored for both
        // request codes.
        String message = (String) json;
        // A failed ApiIds.ID_VIEW_DRIVER still reaches addDriveronMap. If its message does not
        // parse as the driver list, all current driver markers are dropped.
        if (Utils.checkValidString(message) && requestcode == ApiIds.ID_VIEW_DRIVER) {
            addDriveronMap(message);
        } else if (Utils.checkValidString(message) && requestcode == ApiIds.ID_GET_BOOKING_STATUS) {
            // After a failed ApiIds.ID_GET_BOOKING_STATUS, the booking map is restored with the
            // existing address chooser and cab type fragments.
            setMapType(BOOKING_MAP);
            addTopFragment(addressChooserFrag);
            addBottomFragment(cabtype);
        }
    }

    @Override
    public void onRestError(int requestcode, Exception e) {
        restClient.hideProgDialog();
        // Only request code ApiIds.ID_GET_BOOKING_STATUS reports errors to the user. Other
        // request codes just close the progress dialog.
        if (requestcode == ApiIds.ID_GET_BOOKING_STATUS) {
            if (e instanceof UnknownHostException) {
                String message = _activity.getResources().getString(R.string.internetmsg);
                restClient.showErrorDialog(message);
            } else {
                restClient.showExcption("Error in check status", e);
            }
        }
    }

    /**
     * Only closes the progress dialog; nothing is retried.
     */
    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
    }

    /**
     * Each call raises selectedCabCalls, which makes addDriveronMap skip later responses. This
     * method filters the last ApiIds.ID_VIEW_DRIVER response (viewDriversJson) to drivers whose
     * vehicleType equals the stored vehicleId. Drivers that already have a marker are left as
     * they are.
     */
    public void selectedCabs() {
        selectedCabCalls += 1;
        PusherHandler pusherHandler = PusherHandler.getInstance();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
        // With no stored vehicleId the default "" matches only drivers whose vehicleType is empty.
        String selectedvehicleID = sharedPreferences.getString("vehicleId", "");
        // One name check decides the icon for every marker added in this call: names containing
        // "Bike" (case-sensitive) get the bike icon.
        String selectedvehiclename=sharedPreferences.getString("vehicleName","");
        Log.e("Map Handler VID", selectedvehicleID + ": " + selectedCabCalls);
        JSONObject jsonObject = null;
        try {
            // viewDriversJson is set only by a valid ApiIds.ID_VIEW_DRIVER response. Until then,
            // parsing fails and the catch below ends the call without changes.
            jsonObject = new JSONObject(viewDriversJson);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Utils.printLog("Drivers Details" + jsonArray);

            // Any exception inside the loop, such as a missing key, goes to the outer catch and
            // stops work on the remaining entries; markers added before it stay.
            for (int s = 0; s < jsonArray.length(); s++) {
                jsonObject = jsonArray.getJSONObject(s);
                String vehicleType = jsonObject.getString("vehicleType");
                if (selectedvehicleID.equalsIgnoreCase(vehicleType)) {

                    LatLng myPos = null;
                    Utils.printLog("latitude: " + jsonObject.getString("latitude"));
                    Utils.printLog("longitude" + ": " + jsonObject.getString("longitude"));
                    Utils.printLog("email" + ": " + jsonObject.getString("email"));

                    if (!mapMarkersHashmap.containsKey(jsonObject.getString("id"))) {
                        // -1 marks an unparsed value. A coordinate that parses to exactly -1 is
                        // skipped the same way as unparsable text.
                        double Latutude = -1, Longitude = -1;
                        try {
                            Latutude = Double.parseDouble(jsonObject.getString("latitude"));
                            Longitude = Double.parseDouble(jsonObject.getString("longitude"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (Latutude != -1 && Longitude != -1) {
                            myPos = new LatLng(Latutude, Longitude);
                            markerOptions.position(myPos);

                            if(selectedvehiclename.contains("Bike")){
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike));
                            }else {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.drivermarker_icon));
                            }
                            // googleMap is used without a null check here; before mapLoaded the
                            // resulting exception ends the call through the outer catch.
                            allCabs = googleMap.addMarker(markerOptions);

                            MapDriverMainmodal object = new MapDriverMainmodal();
                            object.setMarkerAnimation(new MarkerAnimation(allCabs));
                            // This stores the JSON entry that was just read.
                            object.setMapDrivermodal(new Gson().fromJson(jsonObject.toString(), MapDrivermodalRest.MapDrivermodal.class));
                            Object[] mainobject = new Object[]{allCabs, object};

                            mapMarkersHashmap.put(jsonObject.getString("id"), mainobject);
                            try {
                                // The channel name pattern and event must match the names passed
                                // to unSubcribeChannel elsewhere in this class. A failed subscribe
                                // still keeps the marker.
                                pusherHandler.subcribeChannelwithEvent("private-driver_" + jsonObject.getString("id"), "client-driverlocation");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A driver of another cab type loses its marker and channel.
                    String otherId = jsonObject.getString("id");
                    if (mapMarkersHashmap.containsKey(otherId)) {
                        ((Marker) mapMarkersHashmap.get(otherId)[0]).remove();
                        mapMarkersHashmap.remove(otherId);
                        pusherHandler.unSubcribeChannel("private-driver_" + otherId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized with setUpDriverMap. Example: previous list {A, B}, reply {B, C}. DriverList
     * becomes {C} and the previous list is left as {A}, so A's marker and channel are removed, C
     * is added and B keeps its marker. The list then becomes {B, C}. A reply that fails to parse
     * or has no data leaves DriverList empty, removes every previous driver and empties the list.
     */
    private synchronized void addDriveronMap(String json) {
        // A reply arriving while a destination is chosen after selectedCabs is ignored; once
        // cabtype.destination is null the counter resets and the reply is used.
        if (cabtype.destination == null && selectedCabCalls > 0) {
            selectedCabCalls = 0;
        }
        if (selectedCabCalls == 0) {
            PusherHandler pusherHandler = PusherHandler.getInstance();
            MapDrivermodalRest mapDrivermodalRest = null;
            try {
                mapDrivermodalRest = new Gson().fromJson(json, MapDrivermodalRest.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            ArrayList<MapDrivermodalRest.MapDrivermodal> mapDrivermodals = null;
            ArrayList<MapDrivermodalRest.MapDrivermodal> DriverList = new ArrayList<>();
            if (mapDrivermodalRest != null && mapDrivermodalRest.getData() != null) {
                mapDrivermodals = mapDrivermodalRest.getData();
                if (mapDrivermodals != null && mapDrivermodals.size() > 0) {
                    DriverList.addAll(mapDrivermodals);
                    DriverList.removeAll(mapDrivermodalArrayList);

                    mapDrivermodalArrayList.removeAll(mapDrivermodals);
                }
            }

            // Drivers no longer in the response lose their marker and channel
            for (MapDrivermodalRest.MapDrivermodal oldmapDrivermodal : mapDrivermodalArrayList) {
                if (mapMarkersHashmap.containsKey(oldmapDrivermodal.getId())) {
                    Utils.printLog("Old Driver " + oldmapDrivermodal.getId());

                    pusherHandler.unSubcribeChannel("private-driver_" + oldmapDrivermodal.getId());
                    Marker oldMarker = (Marker) mapMarkersHashmap.get(oldmapDrivermodal.getId())[0];
                    oldMarker.remove();
                    mapMarkersHashmap.remove(oldmapDrivermodal.getId());
                }
            }

            for (MapDrivermodalRest.MapDrivermodal mapDrivermodal : DriverList) {
                Utils.printLog("New Driver " + mapDrivermodal.getvehicleType());
                if (!mapMarkersHashmap.containsKey(mapDrivermodal.getId())) {
                    double Latutude = -1, Longitude = -1;
                    try {
                        Latutude = Double.parseDouble(mapDrivermodal.getLatitude());
                        Longitude = Double.parseDouble(mapDrivermodal.getLongitude());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Same -1 marker as in selectedCabs: drivers whose coordinates did not parse
                    // get neither a marker nor a channel.
                    if (Latutude != -1 && Longitude != -1) {
                        LatLng myPos = new LatLng(Latutude, Longitude);
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(myPos);
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.drivermarker_icon));
                        // Without a map, allCabs keeps its previous value, and that value is
                        // stored for this driver.
                        if (googleMap != null)
                            allCabs = googleMap.addMarker(markerOptions);
                        MapDriverMainmodal object = new MapDriverMainmodal();
                        object.setMarkerAnimation(new MarkerAnimation(allCabs));
                        object.setMapDrivermodal(mapDrivermodal);
                        Object[] mainobject = new Object[]{allCabs, object};

                        mapMarkersHashmap.put(mapDrivermodal.getId(), mainobject);
                        try {
                            pusherHandler.subcribeChannelwithEvent("private-driver_" + mapDrivermodal.getId(), "client-driverlocation");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // Rebuilt from the full reply, not the diff, so the next call compares against every
            // driver just received.
            mapDrivermodalArrayList.clear();
            if (mapDrivermodals != null && mapDrivermodals.size() > 0)
                mapDrivermodalArrayList.addAll(mapDrivermodals);
        }

    }

    /**
     * googleMap.clear removes every marker and polyline from the map, and the nulled fields make
     * later calls create new markers. Every driver channel is unsubscribed. mapPolyLineHashmap
     * keeps its entries. Before mapLoaded nothing happens, channels included.
     */
    public void clearMap() {
        if (googleMap != null) {
            googleMap.clear();
            pickupMarker = null;
            dropMarker = null;
            currentDriverMarker = null;
            myMarker = null;
            for (String driverId : mapMarkersHashmap.keySet()) {
                PusherHandler.getInstance().unSubcribeChannel("private-driver_" + driverId);
            }
            mapMarkersHashmap.clear();
            mapDrivermodalArrayList.clear();
        }
    }

    /**
     * Parses the driver's coordinates; if parsing fails, the catch leaves the map unchanged. An
     * existing marker slides to the point and a missing one is added with the driver's name as
     * title. The camera follows without changing zoom.
     */
    public void addedDrivermarker(NotificationModal.NotificationModalDetail notificationModalDetail, String pathType) {
        try {
            double dri_lat = Double.parseDouble(notificationModalDetail.getDriver_latitude());
            double dri_lng = Double.parseDouble(notificationModalDetail.getDriver_longitude());
            LatLng myPos = new LatLng(dri_lat, dri_lng);
            if (currentDriverMarker != null) {
                markerAnimation = new MarkerAnimation(currentDriverMarker);
                markerAnimation.animateMarkerToGB(myPos);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(myPos));
            } else {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(myPos);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.drivermarker_icon));
                markerOptions.title(notificationModalDetail.getName());
                if (googleMap != null) {
                    currentDriverMarker = googleMap.addMarker(markerOptions);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(myPos));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coordinates use -1 for unparsed. With both pickup and drop valid, a blue "fordrop" route is
     * requested. Otherwise the camera fits the known points plus the current driver marker with 20
     * px padding. With no point at all, LatLngBounds.Builder.build throws IllegalStateException;
     * setUpDriverMap wraps this call in a try.
     */
    private void setPickupandDropMarker(CabbookModalRest.CabbookModal cabbookModal) {
        LatLng ACTUALlatLng = null, DESTINATIONlatLng = null;
        double ACT_lat = -1, ACT_lng = -1, DES_lat = -1, DES_lng = -1;

        if (cabbookModal != null) {
            try {
                ACT_lat = Double.parseDouble(cabbookModal.getLatitude_from());
                ACT_lng = Double.parseDouble(cabbookModal.getLongitude_from());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                DES_lat = Double.parseDouble(cabbookModal.getLatitude_to());
                DES_lng = Double.parseDouble(cabbookModal.getLongitude_to());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (ACT_lat != -1 && ACT_lng != -1) {
            ACTUALlatLng = new LatLng(ACT_lat, ACT_lng);
        }
        if (DES_lat != -1 && DES_lng != -1) {
            DESTINATIONlatLng = new LatLng(DES_lat, DES_lng);
        }

        if (ACTUALlatLng != null) {
            if (pickupMarker != null) {
                pickupMarker.setPosition(ACTUALlatLng);
                pickupMarker.setVisible(true);
            } else {
                // Goes on the shared markerOptions, so later markers from selectedCabs carry this
                // pickup address as their title.
                markerOptions.title(cabbookModal.getPickupaddress());
            }
        }

        if (DESTINATIONlatLng != null) {
            if (dropMarker != null) {
                dropMarker.setPosition(DESTINATIONlatLng);
                dropMarker.setVisible(true);
            } else {
                // Kept in the destination field only; no drop marker is created here.
                destination = cabbookModal.getDropaddress();
            }
        }

        if (ACTUALlatLng != null && DESTINATIONlatLng != null) {
            callFetchRoute(ACTUALlatLng, DESTINATIONlatLng, Color.BLUE, "fordrop", "WAIT");
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (ACTUALlatLng != null)
                builder.include(ACTUALlatLng);
            if (DESTINATIONlatLng != null)
                builder.include(DESTINATIONlatLng);
            if (getCurrentDriverMarker() != null) {
                builder.include(getCurrentDriverMarker().getPosition());
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
            googleMap.animateCamera(cameraUpdate);
        }
    }


    /**
     * With a driver marker passed, only the nearby-driver markers and channels are dropped;
     * pickup, drop and routes stay, and the driver marker is then moved. Without one, clearMap
     * wipes everything. The red route from driver to pickup, the pickup and drop points, and the
     * drop route are requested again, and last a new driver marker is added, since clearMap set
     * currentDriverMarker to null.
     */
    public synchronized void setUpDriverMap(NotificationModal.NotificationModalDetail notificationModalDetail, CabbookModalRest.CabbookModal cabbookModal, Marker drivermarker) {
        if (drivermarker != null) {
            if (googleMap != null) {
                myMarker = null;
                for (String driverId : mapMarkersHashmap.keySet()) {
                    ((Marker) mapMarkersHashmap.get(driverId)[0]).remove();
                    PusherHandler.getInstance().unSubcribeChannel("private-driver_" + driverId);
                }
                mapMarkersHashmap.clear();
                mapDrivermodalArrayList.clear();
            }
            addedDrivermarker(notificationModalDetail, "no");
        } else {
            clearMap();
            customMapFragment.setMAPTYPE(2);
            setPathDrivertoPickUpAddress(notificationModalDetail, cabbookModal, "WAIT");
            try {
                setPickupandDropMarker(cabbookModal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addedDrivermarker(notificationModalDetail, "no");
        }
    }

    /**
     * Asks MapRouteHandler for a time estimate from the driver to the pickup, with the "No
     * Polyline" label and "noRoute" type. Any parse failure is caught and no request is made.
     */
    private void GetEstimatedFare(NotificationModal.NotificationModalDetail notificationModalDetail, CabbookModalRest.CabbookModal cabbookModal, String type) {
        try {
            double dri_lat = Double.parseDouble(notificationModalDetail.getDriver_latitude());
            double dri_lng = Double.parseDouble(notificationModalDetail.getDriver_longitude());
            double actual_lat = Double.parseDouble(cabbookModal.getLatitude_from());
            double actual_lng = Double.parseDouble(cabbookModal.getLongitude_from());

            LatLng driverlatLng = null, actuallatLng = null;
            // A parse failure here throws into the catch instead of leaving -1, so these checks
            // only reject coordinates that parse to exactly -1.
            if (dri_lat != -1 && dri_lng != -1) {
                driverlatLng = new LatLng(dri_lat, dri_lng);
            }
            if (actual_lat != -1 && actual_lng != -1) {
                actuallatLng = new LatLng(actual_lat, actual_lng);
            }
            if (driverlatLng != null && actuallatLng != null) {
                MapRouteHandler mapRouteHandler = new MapRouteHandler(_activity, this, Color.RED, "No Polyline");
                mapRouteHandler.estimatetime(driverlatLng, actuallatLng, "noRoute");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a red "forpickup" route from the driver's reported position to the booking's
     * pickup. type passes through unchanged, and an unparsable coordinate ends the call in the
     * catch.
     */
    private void setPathDrivertoPickUpAddress(NotificationModal.NotificationModalDetail notificationModalDetail, CabbookModalRest.CabbookModal cabbookModal, String type) {
        try {
            double dri_lat = Double.parseDouble(notificationModalDetail.getDriver_latitude());
            double dri_lng = Double.parseDouble(notificationModalDetail.getDriver_longitude());
            double actual_lat = Double.parseDouble(cabbookModal.getLatitude_from());
            double actual_lng = Double.parseDouble(cabbookModal.getLongitude_from());

            LatLng driverlatLng = null, actuallatLng = null;
            if (dri_lat != -1 && dri_lng != -1) {
                driverlatLng = new LatLng(dri_lat, dri_lng);
            }
            if (actual_lat != -1 && actual_lng != -1) {
                actuallatLng = new LatLng(actual_lat, actual_lng);
            }

            if (driverlatLng != null && actuallatLng != null) {
                callFetchRoute(driverlatLng, actuallatLng, Color.RED, "forpickup", type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each route gets its own MapRouteHandler, built with this handler, the line color and the
     * geoUrl label; drawing happens in drawRoute.
     */
    private void callFetchRoute(LatLng pickupLatlng, LatLng destLatLng, int color, String geoUrl, String type) {
        MapRouteHandler mapRouteHandler = new MapRouteHandler(_activity, this, color, geoUrl);
        mapRouteHandler.drawRoute(pickupLatlng, destLatLng, type);
    }

}
