/*
 * Pairs one MapDrivermodalRest.MapDrivermodal entry with a MarkerAnimation so the two can be
 * stored and fetched as a single object. Both fields stay null until they are set.
 */
package com.belrevex.Modals;

import com.belrevex.Utilities.MarkerAnimation;

public class MapDriverMainmodal {
    MapDrivermodalRest.MapDrivermodal mapDrivermodal;
    MarkerAnimation markerAnimation;

    public MarkerAnimation getMarkerAnimation() {
        return markerAnimation;
    }

    public void setMarkerAnimation(MarkerAnimation markerAnimation) {
        this.markerAnimation = markerAnimation;
    }

    public MapDrivermodalRest.MapDrivermodal getMapDrivermodal() {
        return mapDrivermodal;
    }

    public void setMapDrivermodal(MapDrivermodalRest.MapDrivermodal mapDrivermodal) {
        this.mapDrivermodal = mapDrivermodal;
    }
}
