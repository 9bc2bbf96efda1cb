// Stand-in for Google Maps SDK's Projection: converts between LatLng and map-view pixels for the camera at the
// time it was taken (Web Mercator, 256 dp square world at zoom 0, camera target at the centre of the padded view).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    static final double MAX_LATITUDE = 85.05112878;

    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double screenCenterX;
    private final double screenCenterY;

    Projection(CameraPosition camera, float tileSize, int width, int height,
               int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        worldSize = tileSize * Math.pow(2, camera.zoom);
        targetX = worldX(camera.target.longitude) * worldSize;
        targetY = worldY(camera.target.latitude) * worldSize;
        screenCenterX = (paddingLeft + (width - paddingRight)) / 2.0;
        screenCenterY = (paddingTop + (height - paddingBottom)) / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) * worldSize - targetX;
        // take the nearer copy of the world, as a map that wraps around would show it
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        double dy = worldY(location.latitude) * worldSize - targetY;
        return new Point((int) Math.round(screenCenterX + dx), (int) Math.round(screenCenterY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = targetX + (point.x - screenCenterX);
        double y = Math.max(0, Math.min(worldSize, targetY + (point.y - screenCenterY)));
        return new LatLng(latitudeOf(y / worldSize), longitudeOf(x / worldSize));
    }

    /** Longitude to the world's x in [0, 1]. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to the world's y in [0, 1], 0 at the north edge. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
