/* Stand-in for Play services maps' OnMapReadyCallback (see SupportMapFragment). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
