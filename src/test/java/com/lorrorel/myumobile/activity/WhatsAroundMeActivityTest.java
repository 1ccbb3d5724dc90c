/*
 * Checks that the nearby-outlets map marks only the outlets within the selected radius of the
 * device's location. The test starts a SelfcareServer, logs in, fetches deals and passes them to
 * the activity as an intent extra. It also grants the location permission and sets a GPS reading.
 * It then waits for the map, compares the marked branch names, widens the radius through the
 * spinner and clicks a marker to open its detail panel. tearDown stops the server and empties
 * ResponseChecker.sessionId, so the next test does not inherit this session.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.ResponseParser;
import com.lorrorel.myumobile.model.Outlet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class WhatsAroundMeActivityTest {
    private SelfcareServer server;
    /**
     * Set from the getMapAsync callback and null until the map is ready, which is why the first
     * await checks it before reading markers.
     */
    private GoogleMap map;

    @After
    public void tearDown() {
        server.stop();
        ResponseChecker.sessionId = "";
    }

    /**
     * Collects the branch names of all current markers; each marker's tag must be an Outlet or the
     * cast throws. Because this is a set, two markers with the same branch name count once.
     */
    private Set<String> markedBranches() {
        Set<String> branches = new HashSet<>();
        for (Marker marker : map.getMarkers()) branches.add(((Outlet) marker.getTag()).getBranchName());
        return branches;
    }

    @Test
    public void onlyTheOutletsWithinTheChosenRadiusGetMarkers() throws Exception {
        server = Selfcare.start();
        Rewards.login(server);
        // Deals parsed from the server's reply to api/deals.php reach the activity only through
        // this intent, so the activity is built after the request.
        Intent intent = new Intent().putExtra(AppKeys.KEY_DEALS, ResponseParser.parseDeals(Rewards.post(server, "api/deals.php", new JSONObject())));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.1579);
        here.setLongitude(101.7123);
        // A current timestamp, an enabled GPS provider and setLastKnownLocation together make this
        // point the provider's last known location.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        WhatsAroundMeActivity activity = Robolectric.buildActivity(WhatsAroundMeActivity.class, intent).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map = ready);
        Selfcare.await(() -> map != null && !map.getMarkers().isEmpty());
        assertEquals(Set.of("Pizza Palace KLCC", "Kopi Corner Bukit Bintang", "Sole Street Pavilion"), markedBranches());
        LatLng target = map.getCameraPosition().target;
        // The camera must be centred on the device's location to within 1e-9 degrees.
        assertEquals(3.1579, target.latitude, 1e-9);
        assertEquals(101.7123, target.longitude, 1e-9);

        Spinner radius = activity.findViewById(R.id.spinner_radius);
        // Index 2 is selected without animation, and a layout pass follows. After that the map
        // shows four markers instead of three, one of them Pizza Palace Mid Valley.
        radius.setSelection(2, false);
        Rewards.layout(radius);
        Selfcare.await(() -> map.getMarkers().size() == 4);
        assertTrue(markedBranches().contains("Pizza Palace Mid Valley"));

        Marker klcc = map.getMarkers().stream().filter(m -> ((Outlet) m.getTag()).getBranchName().equals("Pizza Palace KLCC")).findFirst().get();
        // clickMarker returns true when the click is handled. The ll_item panel then becomes
        // visible and shows "Pizza Palace", not the full branch name.
        assertTrue(map.clickMarker(klcc));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_item).getVisibility());
        assertEquals("Pizza Palace", ((android.widget.TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }
}
