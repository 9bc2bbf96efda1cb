// Stand-in for Google Maps SDK's MarkerOptions: position, title and icon of a marker to add with GoogleMap.addMarker.
package com.google.android.gms.maps.model;

/**
 * Unlike the SDK's MarkerOptions, this one holds only position, title and icon, and is not
 * Parcelable.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
