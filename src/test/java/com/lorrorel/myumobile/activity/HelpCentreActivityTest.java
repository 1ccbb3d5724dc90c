/*
 * Tests the help-centre list by tapping its rows by child index. Customer care dials a hotline
 * chosen by the line's rate plan, online help opens a page served by the local server, and enquiry
 * opens the feedback screen. Only the online-help test starts a server, and every test clears the
 * Session afterwards because open writes Session.accountInfo directly.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class HelpCentreActivityTest {

    @After
    public void tearDown() {
        Session.clear();
    }

    private static HelpCentreActivity open(String ratePlan) {
        // Only the rate plan varies here; the rest of the account info just has to be present for
        // the screen.
        Session.accountInfo = new AccountInfo("", "a", 0, "", ratePlan, "", "", "", "P", "", "", 0, "", "", "", false);
        HelpCentreActivity activity = Robolectric.buildActivity(HelpCentreActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_support);
        // Measuring and laying out creates the row views, so getChildAt in tap can find them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return activity;
    }

    private static Intent tap(HelpCentreActivity activity, int row) {
        ((RecyclerView) activity.findViewById(R.id.rv_support)).getChildAt(row).performClick();
        // Returns the intent that the tap started, or null if there was none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void enquiryRowOpensTheFeedbackScreen() {
        Intent next = tap(open("Postpaid 98"), 2);
        assertEquals(EnquiryFeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onlineHelpOpensTheHelpPageOfTheStandIn() throws Exception {
        SelfcareServer server = Selfcare.start();
        Selfcare.installBrowser();
        try {
            String page = tap(open("Postpaid 98"), 1).getDataString();
            assertTrue(Selfcare.page(server, page).contains("<h1>Online help</h1>"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void customerCareDialsTheHotlineOfTheLine() {
        HelpCentreActivity activity = open("Postpaid 98");
        assertEquals("tel:" + activity.getString(R.string.dial_no), tap(activity, 0).getDataString());
        // This rate plan name selects the other hotline number.
        activity = open("乐游卡");
        assertEquals("tel:" + activity.getString(R.string.dial_wechat_no), tap(activity, 0).getDataString());
    }
}
