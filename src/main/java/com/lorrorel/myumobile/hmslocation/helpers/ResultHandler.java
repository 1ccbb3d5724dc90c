/*
 * Callback interface that receives a single Location result through handleResult.
 */
package com.lorrorel.myumobile.hmslocation.helpers;

import android.location.Location;

public interface ResultHandler {
    void handleResult(Location location);
}
