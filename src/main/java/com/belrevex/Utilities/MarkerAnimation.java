/*
 * Glides a map marker from where it is to a new position over two seconds, stepping a posted
 * Runnable about every 16 ms on the Handler's thread. Each step places the marker at the spherical
 * interpolation between the start and target that animateMarkerToGB records, and turns it toward
 * the direction of travel. A new move first cancels the pending step, so it starts from the
 * marker's current position, which may be partway along.
 */
package com.belrevex.Utilities;

import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {
    Marker marker;
    LatLng finalPosition,startPosition;
    LatLngInterpolator latLngInterpolator;
    long start;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs this object,
     * and that thread must have a Looper. All marker updates run there.
     */
    Handler movinghandler = new Handler();
    Runnable runnable = new Runnable() {
        float interpolatedValue;
        long elapsed;
        @Override
        public void run() {

            Interpolator interpolator = new LinearInterpolator();
            elapsed = SystemClock.uptimeMillis() - start;
            // At 1000 ms elapsed, t is 0.5, so the marker sits halfway between start and final. t
            // stops at 1 on the last frame, so the marker ends on final.
            float t = Math.min(1f, elapsed / 2000f); //2seconds
            interpolatedValue = interpolator.getInterpolation(t);
            LatLng prevLatlng = marker.getPosition();
            Location prevLocation = new Location("preLoc");
            prevLocation.setLatitude(prevLatlng.latitude);
            prevLocation.setLongitude(prevLatlng.longitude);
            LatLng currentPosition = latLngInterpolator.
                    interpolate(interpolatedValue, startPosition, finalPosition);
            Location newLocation = new Location("fnewlocation");
            newLocation.setLatitude(currentPosition.latitude);
            newLocation.setLongitude(currentPosition.longitude);
            // Heading is measured from the marker's previous position to the new one. A zero
            // heading, as when both positions coincide, leaves the last rotation in place.
            double bearing = latLngInterpolator.computeHeading(prevLatlng, currentPosition);
            if (bearing != 0) {
                marker.setRotation(Float.parseFloat("" + bearing));
            }
            marker.setPosition(currentPosition);
            // Repeat till progress is complete.
            if (t < 1) {
                // At 16 ms per step, a full two-second move takes about 125 steps.
                movinghandler.postDelayed(this, 16);
            }
        }
    };

    public MarkerAnimation(Marker marker) {
        this.marker = marker;
    }

    public void animateMarkerToGB(LatLng latLng) {
        movinghandler.removeCallbacks(runnable);
        // The interpolator is created on first use and reused for every later move.
        if (latLngInterpolator == null)
            latLngInterpolator = new LatLngInterpolator.Spherical();
        startPosition = marker.getPosition();
        this.finalPosition = latLng;
        start = SystemClock.uptimeMillis();
        movinghandler.post(runnable);
    }
}
