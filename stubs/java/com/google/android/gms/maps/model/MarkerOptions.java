/* Stand-in for Play services maps' MarkerOptions (see SupportMapFragment): what a new marker shows. */
package com.google.android.gms.maps.model;

/**
 * Four settings only; the maps library adds anchor, alpha and more.
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng value) {
        position = value;
        return this;
    }

    public MarkerOptions title(String value) {
        title = value;
        return this;
    }

    public MarkerOptions snippet(String value) {
        snippet = value;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor value) {
        icon = value;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
