/*
 * A map fragment that follows the device location and reports the address at the map's center. It
 * registers with the application for location callbacks in onCreateView and removes itself in
 * onDetach. Each non-null location is stored and passed to the host listener, and in running mode
 * it also moves the camera there at the current zoom. setContext must be called to request the
 * map, because it stores the context used for the permission check and geocoding. When the camera
 * comes to rest, the center is reverse-geocoded on a worker thread, and the result goes to the
 * address chooser on the main thread.
 */
package com.belrevex.customview;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.Fragments.LocationSeletionFragment;
import com.belrevex.LocationServiceListner;
import com.belrevex.MyApplication;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class CustomMapFragment extends SupportMapFragment  implements GoogleMap.OnMapLoadedCallback, OnMapReadyCallback, LocationServiceListner, GoogleMap.OnCameraChangeListener {

    /**
     * Set by setContext and used for the permission check, the cast to MainActivity when asking
     * for permission, and the Geocoder.
     */
    Context _context;
    CustomMapFragmentListner customMapFragmentListner;

    /**
     * Derived from currentLocation in setCurrentLocation; it is null until the first non-null
     * location arrives, and updateMap does nothing until then.
     */
    LatLng currentLatlng;
    Location currentLocation;
    com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Zoom level used by updateMap when recentering; onCameraChange and setMAP_ZOOM overwrite it.
     */
    public float MAP_ZOOM = 15;
    MyApplication myApplication;

    GoogleApiClient mGoogleApiClient;
    LocationRequest locationRequest;

    /**
     * Request code sent with the location-settings resolution dialog so its result can be told
     * apart.
     */
    public final static int LOCATION_CHECK_RESOLUTION = 1000;
    /**
     * With MAPTYPE_RUNNING each location update recenters the camera; with any other value, such
     * as MAPTYPE_FIX, the camera stays where it is.
     */
    public final static int MAPTYPE_RUNNING =1 ;
    public final static int MAPTYPE_FIX =2 ;

    int MAPTYPE = MAPTYPE_RUNNING ;
    MapHandler mapHandler;

    LocationSeletionFragment.LocationmodalFull.Locationmodal locationmodal;
    LocationSeletionFragment.LocationmodalFull locationmodalFull;

    public void setMAPTYPE(int MAPTYPE) {
        this.MAPTYPE = MAPTYPE;
    }

    public LatLng getCurrentLatlng() {
        return currentLatlng;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * A null location is ignored, so the last known one is kept. Otherwise the listener hears of
     * the change before the camera moves. onMapLoaded calls this again with the stored location so
     * a fix that arrived before the map loaded is applied then.
     */
    public void setCurrentLocation(Location currentLocation) {
        if(currentLocation!=null) {
            this.currentLocation = currentLocation;
            Utils.printLog("setCurrentLocation");
            currentLatlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            if(customMapFragmentListner!=null){
                customMapFragmentListner.CurrentLocationChange( currentLocation);
            }
            if(MAPTYPE==MAPTYPE_RUNNING) {
                updateMap();
            }
        }
    }

    public float getMAP_ZOOM() {
        return MAP_ZOOM;
    }

    public void setMAP_ZOOM(float MAP_ZOOM) {
        this.MAP_ZOOM = MAP_ZOOM;
    }

    public void setCustomMapFragmentListner(CustomMapFragmentListner customMapFragmentListner) {
        this.customMapFragmentListner = customMapFragmentListner;
    }

    /**
     * The map is requested only here, so _context is always set by the time onMapReady needs it
     * for the permission check.
     */
    public void setContext(Context context) {
        this._context = context;
        getMapAsync(this);
    }

    @Override
    public void userLocationChange(Location currentLocation) {
        Utils.printLog("onMyLocationChange");
        setCurrentLocation(currentLocation);
    }

    @Override
    public void googleApiclientConnected(GoogleApiClient mGoogleApiClient, LocationRequest locationRequest) {
        this.mGoogleApiClient=mGoogleApiClient;
        this.locationRequest=locationRequest;
        setUplocationcheck();
    }




    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if(cameraPosition!=null){
            setMAP_ZOOM(cameraPosition.zoom);
        }
    }


    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the map exists, so location callbacks can arrive while
        // googleMap is still null; updateMap checks for that.
        myApplication=(MyApplication)getActivity().getApplication();
        myApplication.addLocationServiceListner(this);

        View view=super.onCreateView(inflater, container, savedInstanceState);
        // This only builds the idle listener; onMapReady attaches it once the map is available.
        configureCameraIdle();

        // The host activity must be a MainActivity or this cast throws.
        mapHandler=((MainActivity)getActivity()).getMapHandler();
         locationmodalFull=new LocationSeletionFragment.LocationmodalFull();
         locationmodal=new LocationSeletionFragment.LocationmodalFull.Locationmodal();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView so the application stops calling back into a
        // detached fragment.
        myApplication.removeLocationServiceListner(this);
    }

    @Override
    public void onMapLoaded() {
        Utils.printLog("onMapLoaded");
        if(customMapFragmentListner!=null){
            customMapFragmentListner.mapLoaded();
        }
        setCurrentLocation(currentLocation);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

         // The map is stored first, since the idle listener reads googleMap when the camera stops.
         setDefaultproperty(googleMap);
         googleMap.setOnCameraIdleListener(onCameraIdleListener);
    }

    public void setDefaultproperty(GoogleMap googleMap){
        this.googleMap=googleMap;
        googleMap.setOnMapLoadedCallback(this);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
         // Without fine or coarse location permission, MainActivity is asked to request it, and
         // the rest is skipped; the return is needed because setMyLocationEnabled throws a
         // SecurityException without permission.
         if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
         {
             ((MainActivity)_context).makePremission();
             return;
         }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    public void updateMap() {
        if(googleMap!=null&&currentLatlng!=null) {
            Utils.printLog("updateMap");
            // moveCamera jumps straight to the position without animation.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currentLatlng, MAP_ZOOM);
            googleMap.moveCamera(update);

        }
    }

    /**
     * Asks Play services whether the device's location settings meet the stored request. It does
     * nothing until googleApiclientConnected has supplied a client that is still connected.
     */
    public void setUplocationcheck() {
        if(mGoogleApiClient!=null&&locationRequest!=null) {
            if(mGoogleApiClient.isConnected()) {
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        result.getLocationSettingsStates();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS: {

                                // All location settings are satisfied.

                                break;
                            }
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                                try {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    status.startResolutionForResult(getActivity(), LOCATION_CHECK_RESOLUTION);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                            }


                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                                // Location settings are not satisfied. However, we have no way to fix the
                                // settings so we won't show the dialog.
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    public void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                // This runs on the main thread, so the map is read here and only the coordinates
                // are handed to the worker thread.
                final LatLng latLng = googleMap.getCameraPosition().target;
                final double mCenterLongitude = latLng.longitude;
                final double mCenterLatitude = latLng.latitude;

                // The lookup blocks, so it runs on its own thread; the chooser is updated back on
                // the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<Address> addresses = null;
                        // The Geocoder is built from _context, so setContext must have run before
                        // the camera first goes idle.
                        Geocoder geocoder = new Geocoder(_context);
                        try {
                            // Geocoder throws IOException when the service cannot be reached.
                            addresses = geocoder.getFromLocation(
                                    latLng.latitude,
                                    latLng.longitude,
                                    // Only a single address is needed.
                                    1);

                            // An empty list means no address was found for the point, and then
                            // nothing is passed on.
                            if (addresses != null && addresses.size() > 0) {
                                Log.e("address list", "" + addresses.toString());
                                final String addr = addresses.get(0).getAddressLine(0);

                                String country = addresses.get(0).getCountryName();

                                Log.e("locality", "" + addr);
                                Log.e("country", "" + country);
                                // Both the first address line and the country must pass
                                // Utils.checkValidString before the chooser is updated.
                                if (Utils.checkValidString(addr) && Utils.checkValidString(country)) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A positive counter swallows this idle event: it is
                                            // reset to zero and the address is not sent, so one
                                            // camera stop can be skipped on purpose.
                                            if(mapHandler.getAddressChooserFrag().counter >0)
                                                mapHandler.getAddressChooserFrag().counter =0;
                                            else
                                                mapHandler.getAddressChooserFrag().callEveryWhere(addr,mCenterLatitude, mCenterLongitude);
                                        }
                                    });
                                }
                            }
                        } catch (IOException e) {
                            // Handle IOException
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        };

    }



    /**
     * Callbacks to the host: mapLoaded fires when the map has rendered, and CurrentLocationChange
     * fires for each non-null location, before any camera move.
     */
    public interface CustomMapFragmentListner{
        void mapLoaded();
        void CurrentLocationChange(Location location);
    }


}
