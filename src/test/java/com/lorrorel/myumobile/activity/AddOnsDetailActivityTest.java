/*
 * Opens AddOnsDetailActivity with or without an AddOnItem extra, on a SelfcareServer where setUp
 * logs the prepaid line in before any screen is built. With an item, the screen lists its details
 * and can buy it. Without one, it shows the line's subscribed plan and hides Buy Now. A
 * planPurchase error is checked through the error dialog's arguments.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrorel.library.AppKeys;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.AddOnItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfcare.CreditRequests;
import selfcare.SelfcareServer;

/** One add-on's details and its Buy Now, against the selfcare stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddOnsDetailActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        server.account(AddOnsActivityTest.PREPAID).pin = "111111";
        AddOnsActivityTest.login(server, AddOnsActivityTest.PREPAID, "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AddOnsDetailActivity open(AddOnItem item) {
        Intent intent = new Intent();
        // Leaving the extra out gives the subscribed-plan case.
        if (item != null) intent.putExtra(AppKeys.extraAddOnItem(), item);
        return Robolectric.buildActivity(AddOnsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void buyNowBuysTheItemAndReturnsToTheList() {
        // The description's two newline-separated lines match the two children counted next.
        AddOnsDetailActivity activity = open(new AddOnItem("1_DATA_1GB", "1GB Data", 5.0, "N", null, "1GB internet\nValid for 3 days", ""));
        assertEquals("1GB Data", activity.getTitle().toString());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_addon_info)).getChildCount());
        activity.findViewById(R.id.btn_buy_now).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.alert_selected_plan, "1GB Data"));
        AddOnsActivityTest.tapPositive();
        Selfcare.awaitDialog(activity.getString(R.string.alert_purchase_process));
        // The item's 5.0 price is taken from the line's credit at the server, leaving 7.5.
        assertEquals(7.5, CreditRequests.of(server).line(AddOnsActivityTest.PREPAID).credit, 0.001);
        AddOnsActivityTest.tapPositive();
        // Closing the success dialog finishes the screen with RESULT_OK for whoever started it.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAnItemTheSubscribedPlanIsShown() {
        AddOnsDetailActivity activity = open(null);
        // Without an item, the title fills in later with the subscribed plan GX12, so it is
        // awaited, as is the icon.
        Selfcare.await(() -> "GX12".equals(String.valueOf(activity.getTitle())));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_addon_info)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_buy_now).getVisibility());
        Selfcare.await(() -> ((ImageView) activity.findViewById(R.id.iv_icon)).getDrawable() != null);
    }

    @Test
    public void otherPurchaseErrorsCarryTheRefund() throws Exception {
        AddOnsDetailActivity activity = open(new AddOnItem("1_X", "X", 10.0, "N", null, "", ""));
        // This follows the same refund path as in AddOnsActivityTest, but passes an empty Bundle.
        // addon_limit "3" must also reach the dialog's extras, and 1250 again becomes 12.5.
        activity.onJsonError(new JSONObject("{\"errorCode\":\"80200999\",\"errorMessage\":\"Failed.\",\"refundAmount\":1250,\"refundFlag\":\"Y\",\"addon_limit\":\"3\"}"),
                "v3/selfcare/provisioning/planPurchase", new Bundle(), 0);
        Selfcare.awaitDialog("Failed.");
        Bundle extras = activity.getSupportFragmentManager().findFragmentByTag(AppKeys.DialogTags.error()).getArguments().getBundle("bundle");
        assertEquals(12.5, extras.getDouble(AppKeys.refundAmount()), 0.001);
        assertEquals("Y", extras.getString(AppKeys.refundFlag()));
        assertEquals("3", extras.getString(AppKeys.addonLimit()));
    }
}
