/*
 * Stand-in for Play services' FusedLocationProviderApi (the GoogleApiClient form of the fused
 * provider): the last position answers from the platform's LocationManager, as
 * FusedLocationProviderClient does.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
