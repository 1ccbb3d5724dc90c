/* Stand-in for Play services' LocationSettingsResponse (see SettingsClient): a check that passed. */
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
