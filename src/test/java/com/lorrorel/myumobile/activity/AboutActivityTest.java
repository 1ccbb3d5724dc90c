/*
 * Checks that the About screen, once Robolectric has created, started and resumed it, shows
 * "Version 1.0" in its tv_about text view.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;

import com.lorrorel.myumobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void aboutShowsTheVersionOfTheManifest() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // text() is the shared TextView reader from BillPaymentActivityTest.
        assertEquals("Version 1.0", BillPaymentActivityTest.text(about, R.id.tv_about));
    }
}
