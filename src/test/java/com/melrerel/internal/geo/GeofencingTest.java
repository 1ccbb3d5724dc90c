/*
 * Tests the SDK's geofencing. Regions come from the server as a versioned list, GeoFenceService's
 * job registers them in GeofenceStore, and transitions for a registered fence pass through
 * GeoFenceTransitionsIntentService. That service saves inside or outside for each region and
 * reports to the server. setUp clears leftover fences, points Preferences at a fresh server with
 * device token device-1, and serves version 2 with regions 11 and 12.
 */
package com.melrerel.internal.geo;

import static com.melrerel.SdkTestSupport.app;
import static com.melrerel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import com.melrerel.internal.util.Preferences;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStore;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pushserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(0);
        // GeofenceStore is read statically, so fences left by an earlier test are removed first.
        LocationServices.GeofencingApi.removeGeofences(null, GeofenceStore.getGeofenceIds());
        Preferences preferences = Preferences.getInstance(app());
        preferences.setServerUrl(server.url());
        preferences.setDeviceToken("device-1");
        server.setRegions(2, "[{\"id\":11,\"lat\":3.15,\"lng\":101.71,\"radius\":150,\"name\":\"KLCC\"},"
                + "{\"id\":12,\"lat\":3.14,\"lng\":101.69,\"radius\":300}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The job GeoFenceService runs for a start request (MappGeofencingClient enqueues it).
     */
    private void runRegionsJob() {
        // handleIntent is called directly on a created service, so the job runs on the test
        // thread.
        Robolectric.buildService(GeoFenceService.class).create().get().handleIntent(new Intent(app(), GeoFenceService.class));
    }

    @Test
    public void startingGeofencingRegistersTheServersRegionsAndLaterOnlyTheChanges() throws Exception {
        GeoManager geoManager = new GeoManager(app());
        List<String> results = new ArrayList<>();
        // Without location permissions, startGeoFencing returns false and reports the reason
        // through the callback.
        assertFalse(geoManager.startGeoFencing(results::add));
        assertEquals(Arrays.asList("GEOFENCE_LOCATION_PERMISSIONS_NOT_GRANTED"), results);

        // Background location is granted along with coarse and fine.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertTrue(geoManager.startGeoFencing(results::add));
        assertEquals("GEOFENCING_STARTED", results.get(1));
        assertTrue(geoManager.isGeofencingActive());

        runRegionsJob();
        // The registered ids follow the server's list order, 11 then 12.
        assertEquals(Arrays.asList("11", "12"), GeofenceStore.getGeofenceIds());
        // The regions version is saved asynchronously, hence the wait; 0 is the value passed for
        // when no version is saved.
        await("version saved", () -> Preferences.getInstance(app()).getRegionsVersion(0) == 2);

        server.setRegions(3, "[{\"id\":12,\"lat\":3.14,\"lng\":101.69,\"radius\":300},"
                + "{\"id\":13,\"lat\":3.13,\"lng\":101.68,\"radius\":80}]");
        runRegionsJob();
        // With version 3, fence 11 is removed, 12 stays and 13 is added.
        assertEquals(Arrays.asList("12", "13"), GeofenceStore.getGeofenceIds());
        await("version saved", () -> Preferences.getInstance(app()).getRegionsVersion(0) == 3);
    }

    /**
     * Delivers a transition for region 11 and hands the service intent that the store started to
     * the transitions service directly. It then waits until the saved state for "11" is true after
     * an enter and false after an exit.
     */
    private void cross(int transition) throws Exception {
        GeofenceStore.deliverTransition(app(), transition, new Location("gps"), "11");
        Intent event = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(GeoFenceTransitionsIntentService.class).create().get().onHandleIntent(event);
        boolean inside = transition == Geofence.GEOFENCE_TRANSITION_ENTER;
        await("state saved", () -> Boolean.valueOf(inside).equals(Preferences.getInstance(app()).getRegionsMap().get("11")));
    }

    @Test
    public void anEnterIsReportedOnceAndThenTheExit() throws Exception {
        runRegionsJob();

        cross(Geofence.GEOFENCE_TRANSITION_ENTER);
        cross(Geofence.GEOFENCE_TRANSITION_ENTER);
        // A second enter while already inside sends no new report.
        assertEquals(1, server.reports("TransitionRequest").size());
        cross(Geofence.GEOFENCE_TRANSITION_EXIT);

        List<JsonObject> reports = server.reports("TransitionRequest");
        assertEquals(2, reports.size());
        assertEquals(11, reports.get(0).get("regionId").getAsLong());
        // The enter is reported with transition 0 and the exit with 1; both carry the region id
        // and the device token from setUp.
        assertEquals(0, reports.get(0).get("transition").getAsInt());
        assertEquals(1, reports.get(1).get("transition").getAsInt());
        assertEquals("device-1", reports.get(1).get("deviceToken").getAsString());
    }
}
