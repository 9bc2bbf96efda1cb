package com.belrevex.Utilities;

import com.google.android.gms.maps.model.LatLng;

/**
 * Finds the points between two positions, and the heading from one to another, for moving a
 * marker.
 */
public interface LatLngInterpolator {

    /**
     * The point at fraction (0 = a, 1 = b) of the way from a to b.
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * The heading from one point to another in degrees clockwise from north, in [-180, 180); 0
     * for the same point.
     */
    double computeHeading(LatLng from, LatLng to);

    /**
     * Follows the great circle between the points.
     */
    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);
            double cosFromLat = Math.cos(fromLat);
            double cosToLat = Math.cos(toLat);

            // Angle between the points on the sphere
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);
            if (sinAngle < 1E-6) {
                return from;
            }
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;

            // Converts to 3D Cartesian coordinates and back
            double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
            double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }

        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                    Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin(dLng / 2), 2)));
        }

        @Override
        public double computeHeading(LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);
            double dLng = toLng - fromLng;
            double heading = Math.atan2(
                    Math.sin(dLng) * Math.cos(toLat),
                    Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng));
            double degrees = Math.toDegrees(heading);
            // Wraps into [-180, 180)
            return ((degrees + 180) % 360 + 360) % 360 - 180;
        }
    }
}
