// Stand-in for Google Maps SDK's CameraUpdate: a camera move made by CameraUpdateFactory, worked out against the
// map's current camera and view size when GoogleMap.moveCamera/animateCamera applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update on the given map. */
    abstract CameraPosition apply(GoogleMap map);
}
