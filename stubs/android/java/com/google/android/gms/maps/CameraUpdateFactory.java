// Stand-in for Google Maps SDK's CameraUpdateFactory: camera moves to a point, to a point and zoom, to a zoom,
// or to the largest zoom that shows given bounds inside the (padded) map view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * These factory methods work without any setup, unlike the real CameraUpdateFactory, which throws
 * until the Maps SDK has been initialized by a map or by MapsInitializer.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(latLng, map.getCameraPosition().zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(map.getCameraPosition().target, zoom);
            }
        };
    }

    /** padding: pixels kept free on each side of the bounds, inside the map's own padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                int width = map.viewWidth();
                int height = map.viewHeight();
                if (width == 0 || height == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                            + "Most likely, layout has not yet occured for the map view.");
                }
                double availableWidth = Math.max(1, width - map.paddingLeft - map.paddingRight - 2 * padding);
                double availableHeight = Math.max(1, height - map.paddingTop - map.paddingBottom - 2 * padding);

                double west = Projection.worldX(bounds.southwest.longitude);
                double spanX = Projection.worldX(bounds.northeast.longitude) - west;
                if (spanX < 0) spanX += 1; // bounds cross the 180th meridian
                double top = Projection.worldY(bounds.northeast.latitude);
                double bottom = Projection.worldY(bounds.southwest.latitude);
                double spanY = bottom - top;

                float tile = map.tileSize();
                double zoom = GoogleMap.MAX_ZOOM;
                if (spanX > 0) zoom = Math.min(zoom, log2(availableWidth / (tile * spanX)));
                if (spanY > 0) zoom = Math.min(zoom, log2(availableHeight / (tile * spanY)));

                LatLng center = new LatLng(Projection.latitudeOf((top + bottom) / 2),
                        Projection.longitudeOf(west + spanX / 2));
                return new CameraPosition(center, (float) zoom);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
