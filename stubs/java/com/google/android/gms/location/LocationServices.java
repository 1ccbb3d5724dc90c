/*
 * Stand-in for Play services' LocationServices. The real play-services-location hands the work to
 * the Google Play services app, which no test machine has; here GeofenceStore plays that app's
 * part: it keeps the geofences added and delivers a transition to their PendingIntent, and
 * FusedLocationProviderClient answers from the platform's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<>("LocationServices.API");
    public static final GeofencingApi GeofencingApi = new GeofenceStore();

    /** The fused provider answers from the platform's LocationManager. */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    /** The settings check asks the platform's LocationManager whether location is on. */
    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    private LocationServices() {
    }

    // ucard: the GoogleApiClient form of the fused provider
    public static final FusedLocationProviderApi FusedLocationApi =
            client -> new FusedLocationProviderClient(client.getContext()).getLastLocation().getResult();
}
