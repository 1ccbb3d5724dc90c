/*
 * Turns geofencing on and off by enqueuing work for GeoFenceService, and records the on/off state
 * in shared preferences. Both calls report their result to the optional callback right after
 * enqueuing, before the job has run.
 */
package com.melrerel.internal.geo.geofencing;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.melrerel.internal.geo.GeoFenceService;
import com.melrerel.internal.util.ResultCallback;
import com.melrerel.internal.util.SharedPreferenceUtil;

/**
 * Starts and stops geofencing by GeoFenceService jobs, and keeps the started state and its date.
 */
public final class MappGeofencingClient {

    /**
     * Start and stop use the same job ID, because JobIntentService needs one consistent ID for
     * each service class.
     */
    static final int JOB_ID = 1001;
    public static final String GEOFENCING_STARTED = "GEOFENCING_STARTED";
    public static final String GEOFENCING_STOPPED = "GEOFENCING_STOPPED";

    private MappGeofencingClient() {
    }

    /**
     * Marks geofencing as started and stores the current time as the region status date, then
     * reports GEOFENCING_STARTED at once. A null callback is allowed.
     */
    public static void startGeofencing(Context context, ResultCallback<String> callback) {
        JobIntentService.enqueueWork(context, GeoFenceService.class, JOB_ID, new Intent(context, GeoFenceService.class));
        SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance(context);
        settings.setGeofenceStarted(true);
        settings.setRegionStatusDate(System.currentTimeMillis());
        if (callback != null) callback.onResult(GEOFENCING_STARTED);
    }

    /**
     * The stop request is the same intent with a boolean extra set; the region status date is left
     * as it was.
     */
    public static void stopGeofencing(Context context, ResultCallback<String> callback) {
        Intent intent = new Intent(context, GeoFenceService.class);
        intent.putExtra("com.melrerel.STOP_REQUEST_FLAG", true);
        JobIntentService.enqueueWork(context, GeoFenceService.class, JOB_ID, intent);
        SharedPreferenceUtil.getInstance(context).setGeofenceStarted(false);
        // Reports GEOFENCING_STOPPED without waiting for the service to act on the request.
        if (callback != null) callback.onResult(GEOFENCING_STOPPED);
    }
}
