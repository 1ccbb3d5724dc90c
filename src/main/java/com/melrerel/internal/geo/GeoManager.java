/*
 * Starts and stops geofencing through MappGeofencingClient for one Context, and reports whether
 * geofencing is running from a flag kept in SharedPreferenceUtil. Starting requires the runtime
 * geofence permissions. The age of the stored region data is checked against a one-minute limit.
 */
package com.melrerel.internal.geo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melrerel.internal.geo.geofencing.MappGeofencingClient;
import com.melrerel.internal.geo.geotargeting.LocationListener;
import com.melrerel.internal.geo.geotargeting.LocationRequestOptions;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.permission.GeofencePermissions;
import com.melrerel.internal.util.ResultCallback;
import com.melrerel.internal.util.SharedPreferenceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GeoManager {

    private static final String TAG = "GeoDataManager";
    private static final long GEODATA_MAX_VALID_AGE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private final Logger log = LoggerFactory.getLogger();
    private final Logger devLog = LoggerFactory.getDevLogger();

    private final Context context;

    public GeoManager(Context context) {
        this.context = context;
    }

    public boolean startGeoFencing(@Nullable ResultCallback<String> callback) {
        // Without the permissions nothing is started. The names of the missing permissions are
        // logged, the callback, if there is one, receives
        // GEOFENCE_LOCATION_PERMISSIONS_NOT_GRANTED, and the method returns false.
        if (!GeofencePermissions.isGeoPermissionsGranted(context)) {

            String missingPermissionsMessage = "Cannot start GeoFencing Service, Permission " + TextUtils.join(",", GeofencePermissions.runtimeGeofencePermissions()) + " missing";
            log.d(missingPermissionsMessage);
            devLog.i(missingPermissionsMessage);

            if (callback != null)
                callback.onResult("GEOFENCE_LOCATION_PERMISSIONS_NOT_GRANTED");

            return false;
        }

        // A true result means only that the permission check passed and the request was passed on.
        // It does not report whether registration succeeded.
        MappGeofencingClient.startGeofencing(context, callback);
        return true;
    }


    public boolean stopGeoFencing(@Nullable ResultCallback<String> callback) {
        // Stopping has no permission check and always returns true.
        MappGeofencingClient.stopGeofencing(context, callback);
        return true;

    }

    private boolean isRegionsDataTooOld() {

        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance(context);
        // A value of -1 means no timestamp was stored, and that counts as too old, so region data
        // that was never fetched is treated as stale.
        long lastRegionsUpdateTimeMillis = pref.getRegionStatusDate(-1L);

        if (lastRegionsUpdateTimeMillis == -1) {
            return true;
        }

        Date now = getNow();
        Date lastUpdateDate = new Date(lastRegionsUpdateTimeMillis);
        long ageMillis = now.getTime() - lastUpdateDate.getTime();
        // Example: a stored time of 10:00:00.000 checked at 10:01:30.000 gives 90000 ms, which is
        // above the 60000 ms limit, so the result is true. An age of exactly 60000 ms still counts
        // as fresh.
        return ageMillis > GEODATA_MAX_VALID_AGE_MILLIS;
    }

    private Date getNow() {
        return Calendar.getInstance().getTime();
    }

    public boolean isGeofencingActive() {
        return SharedPreferenceUtil.getInstance(context).getGeofenceStarted();
    }

    @Deprecated
    public boolean startGeoTargeting(LocationListener locationListener, LocationRequestOptions locationOptions) {
        return true;
    }

    @Deprecated
    public void stopGeoTargeting() {
    }
}
