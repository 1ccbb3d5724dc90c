/*
 * Callback that receives each new Location.
 */
package com.melrerel.internal.geo.geotargeting;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
