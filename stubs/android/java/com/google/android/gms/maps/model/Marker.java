// Stand-in for Google Maps SDK's Marker: a marker on the map; each change redraws the map view, remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> owner;
    private final Runnable redraw;
    private volatile LatLng position;
    private volatile String title;
    private final BitmapDescriptor icon;
    private volatile float rotation;
    private volatile boolean visible = true;
    private volatile boolean infoWindowShown;

    /** Made by GoogleMap.addMarker: owner is the map's marker list, redraw repaints the map view. */
    public Marker(MarkerOptions options, Collection<Marker> owner, Runnable redraw) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.owner = owner;
        this.redraw = redraw;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        redraw.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        redraw.run();
    }

    /** Null draws the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        redraw.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw.run();
    }

    /** Only one info window is open at a time: showing this one closes the others. */
    public void showInfoWindow() {
        for (Marker other : owner) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
