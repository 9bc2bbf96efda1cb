/*
 * Callback contract that MyApplication fans out to: one call for each new location fix, and one
 * when the Play services client connects.
 */
package com.belrevex;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public interface LocationServiceListner {
    void userLocationChange(Location location);

    void googleApiclientConnected(GoogleApiClient googleApiClient, LocationRequest locationRequest);
}
