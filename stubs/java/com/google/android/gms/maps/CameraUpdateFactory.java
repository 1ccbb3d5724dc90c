/*
 * Stand-in for Play services maps' CameraUpdateFactory (see SupportMapFragment). A bounds update
 * centres the camera on the bounds and picks the largest zoom at which they fit the map view, less
 * the padding (a 256 px view while the map has none), by the Web Mercator projection.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((current, view) -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, view) -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, view) -> position);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, view) -> {
            int width = view != null && view.getWidth() > 0 ? view.getWidth() : 256;
            int height = view != null && view.getHeight() > 0 ? view.getHeight() : 256;
            double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latSpan = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
            double zoomX = Math.log(Math.max(1, width - 2 * padding) / 256.0 / lngSpan) / Math.log(2);
            double zoomY = Math.log(Math.max(1, height - 2 * padding) / 256.0 / latSpan) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.min(21, Math.min(zoomX, zoomY)), current.tilt, current.bearing);
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
