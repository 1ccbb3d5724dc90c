/*
 * Checks that the switch and top-up buttons each open a browser intent whose URL the local server
 * answers with the matching page; the server is stopped in finally because this class has no
 * tearDown.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorrorel.myumobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class ExternalAccessActivityTest {
    @Test
    public void switchNumberAndTopUpOpenThePagesOfTheStandIn() throws Exception {
        SelfcareServer server = Selfcare.start();
        // Installs the browser before the buttons are tapped, so their intents can be started.
        Selfcare.installBrowser();
        try {
            ExternalAccessActivity activity = Robolectric.buildActivity(ExternalAccessActivity.class).setup().get();
            activity.findViewById(R.id.btn_switch).performClick();
            // The started intent's data URL is fetched from the server to check which page each
            // button points to.
            assertTrue(Selfcare.page(server, shadowOf(activity).getNextStartedActivity().getDataString()).contains("<h1>Switch to us</h1>"));
            activity.findViewById(R.id.btn_top_up).performClick();
            assertTrue(Selfcare.page(server, shadowOf(activity).getNextStartedActivity().getDataString()).contains("<h1>Top up</h1>"));
        } finally {
            server.stop();
        }
    }
}
