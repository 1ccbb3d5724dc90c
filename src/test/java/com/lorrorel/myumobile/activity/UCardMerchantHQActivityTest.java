/*
 * Opens the merchant screen for merchant M01 and checks that its outlets, loaded from the server,
 * appear as map markers and that the merchant name becomes the screen title.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.MerchantHQ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class UCardMerchantHQActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        UCard.login(server, "60123456789", "123456");
        Session.setUCardNumber("6012000011112222");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void merchantsOutletsAreMarkedOnTheMap() {
        MerchantHQ merchant = new MerchantHQ("M01", "Kopi Corner", "", "", "", "", "", "", "", "", "", 0, 0, 0, "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCardMerchantHQActivity.class).putExtra(AppKeys.merchantKey(), merchant);
        UCardMerchantHQActivity screen = Robolectric.buildActivity(UCardMerchantHQActivity.class, intent).setup().get();
        // The map is handed over asynchronously on the main looper, so it is kept in a one-slot
        // array that the wait below polls.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(m -> map[0] = m);
        Set<String> titles = new TreeSet<>();
        // Markers appear only after the outlet reply arrives; titles are gathered on every poll
        // until two distinct ones are present, and the set stops repeats from counting twice.
        Selfcare.await(() -> {
            if (map[0] != null) for (Marker marker : map[0].getMarkers()) titles.add(marker.getTitle());
            return titles.size() == 2;
        });
        // TreeSet sorts the titles, so the expected string does not depend on the order the
        // markers were added.
        assertEquals("[Kopi Corner Bangsar, Kopi Corner KLCC]", titles.toString());
        assertEquals("Kopi Corner", screen.getTitle().toString());
    }
}
