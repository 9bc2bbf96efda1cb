// Stand-in for Google Maps SDK's UiSettings: which map controls are switched on (kept as state; the plain
// map view of this stand-in draws no controls).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{compass=" + compassEnabled + ", mapToolbar=" + mapToolbarEnabled
                + ", myLocationButton=" + myLocationButtonEnabled + ", zoomControls=" + zoomControlsEnabled + "}";
    }
}
