/*
 * Stand-in for Play services' Places (the Play services app is not on a test machine): the two
 * APIs a GoogleApiClient is built with. Nothing here asks them for places.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api<Void> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    public static final Api<Void> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API");

    private Places() {
    }
}
