/*
 * Keeps a fused location subscription running while the service is started. onCreate builds the
 * request and connects the Google API client. onConnected passes the client and the request to
 * MyApplication's listeners, and then, if a location permission is granted, sends the last known
 * fix and subscribes. From then on onLocationChanged forwards each fix the same way. onDestroy
 * unsubscribes and disconnects.
 */
package com.belrevex;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.belrevex.Utilities.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Background location updates for the cab screens, started and stopped by MainActivity. Once the
 * Google API client is connected, MyApplication's LocationServiceListners get the client and its
 * request (for the location-settings check) and then every location fix.
 */
public class Locationservice extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * In milliseconds: updates come about every 10 s, and never faster than every 5 s, even when
     * other apps' requests make fixes available sooner.
     */
    public static final long UPDATE_INTERVAL = 10 * 1000;
    public static final long FASTEST_INTERVAL = 5 * 1000;

    MyApplication myApplication;
    GoogleApiClient mGoogleApiClient;
    LocationRequest locationRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = (MyApplication) getApplication();
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; nothing reaches the listeners until onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read, so a sticky restart by the system, which passes a null intent,
        // sets the service up again through onCreate alone.
        return START_STICKY;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Utils.printLog("Locationservice connected");
        // Sent before the permission check, so the listeners get the client and the request even
        // when updates cannot start.
        myApplication.notifyLocationServiceListner(mGoogleApiClient, locationRequest);
        // Without a location permission there is nothing to follow; the screens ask for it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // The last known fix can be null, and in that case the listeners wait for the first
        // update.
        if (lastLocation != null) {
            myApplication.notifyLocationServiceListner(lastLocation);
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Utils.printLog("Locationservice suspended " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Utils.printLog("Locationservice connection failed " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        myApplication.notifyLocationServiceListner(location);
    }

    @Override
    public void onDestroy() {
        // Removing updates needs a connected client; when the connection failed or is suspended,
        // only disconnect is called.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
