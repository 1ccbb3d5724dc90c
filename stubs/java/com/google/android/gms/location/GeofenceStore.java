/*
 * Stand-in for the geofencing part of the Google Play services app (see LocationServices): the
 * geofences added, each with the PendingIntent to tell, and the delivery of a transition.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofenceStore implements GeofencingApi {

    private static final Map<String, PendingIntent> GEOFENCES = new LinkedHashMap<>();

    @Override
    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (GEOFENCES) {
            // Only the id and its PendingIntent are kept, and a geofence added again under the
            // same id replaces the earlier one. The circle and the request's initial trigger are
            // ignored, so unlike Play services nothing fires on its own, not even ENTER for a
            // device already inside.
            for (Geofence geofence : request.getGeofences()) GEOFENCES.put(geofence.getRequestId(), pendingIntent);
        }
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    @Override
    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        synchronized (GEOFENCES) {
            for (Iterator<PendingIntent> it = GEOFENCES.values().iterator(); it.hasNext(); ) {
                if (it.next().equals(pendingIntent)) it.remove();
            }
        }
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    @Override
    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        synchronized (GEOFENCES) {
            GEOFENCES.keySet().removeAll(geofenceRequestIds);
        }
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    /**
     * The request ids of the geofences that are kept.
     */
    public static List<String> getGeofenceIds() {
        synchronized (GEOFENCES) {
            return new ArrayList<>(GEOFENCES.keySet());
        }
    }

    /**
     * As the device crossing the boundary of a kept geofence: sends the event to its PendingIntent.
     */
    public static void deliverTransition(Context context, int transition, Location location, String requestId)
            throws PendingIntent.CanceledException {
        PendingIntent pendingIntent;
        synchronized (GEOFENCES) {
            pendingIntent = GEOFENCES.get(requestId);
        }
        if (pendingIntent == null) throw new IllegalArgumentException("No geofence " + requestId);
        Intent event = new Intent();
        event.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        event.putExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, new String[]{requestId});
        event.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
        pendingIntent.send(context, 0, event);
    }
}
