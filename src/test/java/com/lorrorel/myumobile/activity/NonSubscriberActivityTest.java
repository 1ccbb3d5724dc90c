/*
 * Opens the non-subscriber screen against a selfcare server the test starts, and checks that the
 * page its web view last loaded lists the Postpaid 38 plan.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorrorel.myumobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class NonSubscriberActivityTest {
    @Test
    public void theStoreShowsThePlansOnOffer() throws Exception {
        SelfcareServer server = Selfcare.start();
        try {
            NonSubscriberActivity activity = Robolectric.buildActivity(NonSubscriberActivity.class).setup().get();
            String store = shadowOf((WebView) activity.findViewById(R.id.wv_non_subscriber)).getLastLoadedUrl();
            // The web view only records the URL it was given, so the page is fetched from the
            // server separately before the plan item is looked for.
            assertTrue(Selfcare.page(server, store).contains("<li>Postpaid 38</li>"));
        } finally {
            server.stop();
        }
    }
}
