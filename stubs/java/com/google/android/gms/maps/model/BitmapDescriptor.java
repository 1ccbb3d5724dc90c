/* Stand-in for Play services maps' BitmapDescriptor (see SupportMapFragment): a marker's image. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /** The drawable resource of the image. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
