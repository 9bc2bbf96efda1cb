// Stand-in for Google Maps SDK's OnMapReadyCallback: told by SupportMapFragment.getMapAsync once its GoogleMap exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
