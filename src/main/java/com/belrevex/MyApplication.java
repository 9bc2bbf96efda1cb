/*
 * Process-wide hub that other screens register with. It keeps listener registries that senders fan
 * events out to: notification listeners as a list plus two single slots, two booking-head listener
 * slots, and location listeners. It also creates one DatabaseHandler on demand. At startup it
 * stores the device's country code from the last known location, then starts REST fetches of
 * languages, countries and the app version. Notification dispatch reports whether any receiver was
 * a RideDetail_Frag.
 */
package com.belrevex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.belrevex.Database.DatabaseHandler;
import com.belrevex.Fragments.RideDetail_Frag;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.Rest.RestClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import fcm.NotificationListner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import services.RunningBookingHeadcoolie;

public class MyApplication extends Application {

    /**
     * Single slot with only a getter and setter; the list dispatch below never calls it.
     */
    NotificationListner notificationListner;
    ArrayList<NotificationListner> notificationListnerArrayList;
    NotificationListner notificationListnerforActivity;
    RunningBookingHead.RunningBookingHeadListner runningBookingHeadListner;

    RunningBookingHeadcoolie.RunningBookingHeadListnercoolie runningBookingHeadListnercoolie;

    RestClient restClient;
    DatabaseHandler databaseHandler;

    /**
     * Created eagerly, so it is never null, unlike notificationListnerArrayList, which is only
     * created on the first add.
     */
    ArrayList<LocationServiceListner> locationServiceListnerArrayList = new ArrayList<>();

    public NotificationListner getNotificationListner() {
        return notificationListner;
    }

    /**
     * Calls every list entry in registration order without stopping early, and returns true if at
     * least one entry is a RideDetail_Frag. Returns false when nothing has been added yet and the
     * list is still null.
     */
    public boolean sendNotificationToNotificationListner(
            NotificationModal.NotificationModalDetail modalDetail) {
        boolean isRideDetailFragment = false;
        if (notificationListnerArrayList != null) {
            for (int i = 0; i < notificationListnerArrayList.size(); i++) {
                if (notificationListnerArrayList.get(i) instanceof RideDetail_Frag) {
                    isRideDetailFragment = true;
                }
                notificationListnerArrayList.get(i).notificationReceive(
                        modalDetail);
            }
        }
        return isRideDetailFragment;
    }

    public void setNotificationListner(
            NotificationListner notificationListner) {
        this.notificationListner = notificationListner;
    }

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and one remove call drops
     * only its first occurrence.
     */
    public void addNotificationListner(
            NotificationListner notificationListner) {
        if (notificationListnerArrayList == null) {
            notificationListnerArrayList = new ArrayList<NotificationListner>();
        }
        notificationListnerArrayList.add(notificationListner);
    }

    public void removeNotificationListner(
            NotificationListner notificationListner) {
        if (notificationListnerArrayList != null) {
            notificationListnerArrayList.remove(notificationListner);
        }
    }

    public NotificationListner getNotificationListnerforActivity() {
        return notificationListnerforActivity;
    }

    public void setNotificationListnerforActivity(
            NotificationListner notificationListnerforActivity) {
        this.notificationListnerforActivity = notificationListnerforActivity;
    }

    public RunningBookingHead.RunningBookingHeadListner getRunningBookingHeadListner() {
        return runningBookingHeadListner;
    }

    public void setRunningBookingHeadListner(
            RunningBookingHead.RunningBookingHeadListner runningBookingHeadListner) {
        this.runningBookingHeadListner = runningBookingHeadListner;
    }

    public RunningBookingHeadcoolie.RunningBookingHeadListnercoolie getRunningBookingHeadListnercoolie() {
        return runningBookingHeadListnercoolie;
    }

    public void setRunningBookingHeadListnercoolie(RunningBookingHeadcoolie.RunningBookingHeadListnercoolie runningBookingHeadListnercoolie) {
        this.runningBookingHeadListnercoolie = runningBookingHeadListnercoolie;
    }

    /**
     * Builds the handler on the first call and returns that same instance on later calls, bound to
     * the application context.
     */
    public DatabaseHandler getDatabaseHandler() {
        if (databaseHandler == null){
            databaseHandler = new DatabaseHandler(this);
        }
        return databaseHandler;
    }

    /**
     * Null listeners are ignored, and duplicates are kept.
     */
    public void addLocationServiceListner(LocationServiceListner mListner) {
        if (mListner != null) {
            locationServiceListnerArrayList.add(mListner);
        }
    }

    public void removeLocationServiceListner(LocationServiceListner mListner) {
        // On an empty list the remove is skipped; removing a listener that is absent changes
        // nothing either way.
        if (mListner != null && locationServiceListnerArrayList.size() > 0) {
            locationServiceListnerArrayList.remove(mListner);
        }
    }

    public void clearLocationServiceListner() {
        locationServiceListnerArrayList.clear();
    }

    public void notifyLocationServiceListner(Location location) {
        // Listeners must not add or remove themselves inside this callback, because the for-each
        // loop would then throw ConcurrentModificationException.
        for (LocationServiceListner mListner : locationServiceListnerArrayList) {
            if (mListner != null)
                mListner.userLocationChange(location);
        }
    }

    /**
     * Overload for the Play services connection event; the same iteration rule applies as for
     * location fixes.
     */
    public void notifyLocationServiceListner(GoogleApiClient
                                                     googleApiClient, LocationRequest locationRequest) {
        for (LocationServiceListner mListner : locationServiceListnerArrayList) {
            if (mListner != null)
                mListner.googleApiclientConnected(googleApiClient, locationRequest);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getCurrentLocation, whose no-permission branch shows its toast through
        // restClient.
        restClient = new RestClient(this);
        getCurrentLocation();
        callGetlang();
        callGetCountries();
        callGetDeviceVersion();
    }



    /**
     * Requests no new fix. It reverse-geocodes the best enabled provider's cached fix and stores
     * the country code under the "geofence" preference. Nothing is stored if permission is
     * missing, no provider is enabled, no fix is cached, no address comes back, or the geocoder
     * throws IOException.
     */
    public void getCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String bestProvider = locationManager.getBestProvider(new Criteria(), true);

        // Only fine-location permission is checked; without it the user sees a toast and no
        // preference is written.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Location location = bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;
            List<String> providerList = locationManager.getAllProviders();
            if (null != location && null != providerList && providerList.size() > 0) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                try {
                    // Asks for a single address, and only its country code is used.
                    List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (null != listAddresses && listAddresses.size() > 0) {
                        String iso = listAddresses.get(0).getCountryCode();
                        Log.e("MyApplication", "getCurrentLocation: " + iso);
                        AppPrefs.setStringKeyvaluePrefs(this, "geofence", iso);
                    }
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                    Log.e("MyApplication", "getCurrentLocation: " + ignored.getMessage());
                }
            }
        } else {
            restClient.showToast("Location Permission needed to proceed further");
            Log.e("MyApplication", "getCurrentLocation: No Permission");
        }
    }

    /**
     * These call methods each forward to the matching RestClient request and return nothing;
     * callGetCities is not run at startup and takes a language argument.
     */
    public void callGetlang() {
        restClient.getLanguages();
    }

    public void callGetDeviceVersion() {
        restClient.getAppVersionCode();
    }

    public void callGetCities(String lang) {
        restClient.getCities(lang);
    }

    public void callGetCountries() {
        restClient.getCountries();
    }
}
