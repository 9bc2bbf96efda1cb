// Stand-in for Google Maps SDK's Polyline: a line drawn on the map until remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> owner;
    private final Runnable redraw;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by GoogleMap.addPolyline: owner is the map's line list, redraw repaints the map view. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
