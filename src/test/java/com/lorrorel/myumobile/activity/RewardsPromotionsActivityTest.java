/*
 * Tests the rewards and promotions screen against a selfcare server, logged in through
 * Rewards.login. List rows are found by title on a phone-sized layout, and waits poll until the
 * replies arrive. Claims and redemptions go through the real DealActivity: the test builds it from
 * the intent the screen started for a result, answers its dialogs and hands its result back. Other
 * tests cover deleting a voucher, loading tabs on their first tap, filtering by category, the
 * Thursday drawer under a fixed clock and the map's location check. Static state a test changes is
 * reset in tearDown.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.myumobile.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.ZonedDateTime;

import selfcare.RewardsRequests;
import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsPromotionsActivityTest {
    private SelfcareServer server;
    private RewardsPromotionsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        // Sets the static session id that Rewards.post attaches to its requests.
        Rewards.login(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // These statics outlive the test instance, so the next test gets back an empty session id,
        // the system clock in the rewards zone and the default spinner behaviour.
        ResponseChecker.sessionId = "";
        RewardsRequests.clock = Clock.system(RewardsRequests.ZONE);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void open() {
        open(new Intent());
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(RewardsPromotionsActivity.class, intent).setup().get();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private static int count(RecyclerView list) {
        // Returns -1 while the list or its adapter is missing, so a wait keeps polling instead of
        // failing on null.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row of the list whose title is the given one. */
    private static View row(RecyclerView list, String title) {
        // Rewards.row lays the list out each time, so the row at i is bound before its title is
        // read.
        for (int i = 0; i < count(list); i++) {
            View row = Rewards.row(list, i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_deal_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private void tapTab(int position) {
        Rewards.row(list(R.id.rv_tab), position).performClick();
    }

    /** Opens the deal of the row, runs the deal screen with the dialogs answered, and hands its result back. */
    private void throughDealScreen(View row, int button, String... dialogs) {
        row.performClick();
        // The same intent is passed back with the result when the deal screen finishes.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        DealActivity deal = Robolectric.buildActivity(DealActivity.class, intent).setup().get();
        deal.findViewById(button).performClick();
        for (String message : dialogs) {
            // Each message must appear before its positive button is pressed, in the order given.
            Selfcare.awaitDialog(message);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Selfcare.await(deal::isFinishing);
        // Robolectric does not deliver activity results by itself, so the deal's result code and
        // data are handed to the screen here.
        shadowOf(activity).receiveResult(intent, shadowOf(deal).getResultCode(), shadowOf(deal).getResultIntent());
    }

    @Test
    public void aClaimedDealMovesToMyDealsAndShowsRedeemedOnceRedeemed() {
        open();
        Selfcare.await(() -> count(list(R.id.rv_list_deal)) == 4);
        // The banner image arrives after the list, so it is awaited before the row is opened.
        Selfcare.await(() -> ((ImageView) row(list(R.id.rv_list_deal), "20% off all pizzas").findViewById(R.id.iv_deal_banner)).getDrawable() != null);

        throughDealScreen(row(list(R.id.rv_list_deal), "20% off all pizzas"), R.id.btn_get_voucher_code,
                activity.getString(R.string.dialog_question_claim_deal), activity.getString(R.string.dialog_success_claim_deal));
        // Claiming brings my deals up to two rows.
        Selfcare.await(() -> count(list(R.id.rv_list_mydeal)) == 2);
        View voucher = row(list(R.id.rv_list_mydeal), "20% off all pizzas");
        // A voucher that is claimed but not yet redeemed shows no status.
        assertEquals(View.GONE, voucher.findViewById(R.id.tv_deal_status).getVisibility());

        throughDealScreen(voucher, R.id.btn_redeem,
                activity.getString(R.string.dialog_question_redeem), activity.getString(R.string.dialog_success_redeem));
        Selfcare.await(() -> {
            TextView status = row(list(R.id.rv_list_mydeal), "20% off all pizzas").findViewById(R.id.tv_deal_status);
            return status.getVisibility() == View.VISIBLE && status.getText().toString().equals(activity.getString(R.string.text_voucher_redeemed));
        });
    }

    @Test
    public void aVoucherDeletedFromMyDealsLeavesTheList() throws Exception {
        // Campaign 104 is assigned through the server before the screen opens, so my deals already
        // holds it.
        Rewards.post(server, "api/assign-voucher.php", new JSONObject().put("campaignId", 104));
        open(new Intent().putExtra(AppKeys.REWARD_TAB, AppKeys.Destinations.rewards));
        Selfcare.await(() -> count(list(R.id.rv_list_mydeal)) == 2);

        row(list(R.id.rv_list_mydeal), "15% off hotel stays").findViewById(R.id.iv_deal_delete).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.dialog_question_delete_deal));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.dialog_success_delete_deal));
        Selfcare.await(() -> count(list(R.id.rv_list_mydeal)) == 1);
        // The server's own my-deals reply must also be empty after the delete.
        assertEquals(0, Rewards.post(server, "api/my-deals.php", new JSONObject()).getJSONArray("list").length());
    }

    @Test
    public void specialOffersAndMyDealsLoadOnTheirFirstTap() {
        // As on a phone: the offers' spinner tells of its selection at its layout (not at once, with no view)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        open();
        // Tab 2 loads two special offers, and the offer picture is requested from the server.
        tapTab(2);
        Selfcare.await(() -> count(list(R.id.rv_list_specialoffer)) == 2 && server.received.contains("/pictures/deal-201-offer.png"));
        tapTab(1);
        Selfcare.await(() -> count(list(R.id.rv_list_mydeal)) == 1);
    }

    @Test
    public void aCategoryShowsOnlyItsDealsAndAllShowsEvery() {
        open();
        Selfcare.await(() -> count(list(R.id.rv_list_deal)) == 4);
        Spinner categories = activity.findViewById(R.id.spinner_category_deal);
        // Four entries. Index 0 shows all four deals.
        assertEquals(4, categories.getAdapter().getCount());

        categories.setSelection(2, false);
        // Laying out the spinner is what delivers the new selection to its listener. Passing false
        // only skips the animation.
        Rewards.layout(categories);
        // Index 2 is Shopping, which has a single deal.
        Selfcare.await(() -> count(list(R.id.rv_list_deal)) == 1);
        assertEquals("Shopping", categories.getSelectedItem().toString());
        row(list(R.id.rv_list_deal), "RM30 off sneakers");
        categories.setSelection(0, false);
        Rewards.layout(categories);
        Selfcare.await(() -> count(list(R.id.rv_list_deal)) == 4);
    }

    private void openOn(String date) {
        // Fixes the rewards clock to 10:00 at UTC+8 on the given day before the screen reads it.
        RewardsRequests.clock = Clock.fixed(ZonedDateTime.parse(date + "T10:00:00+08:00").toInstant(), RewardsRequests.ZONE);
        open();
        Selfcare.await(() -> activity.findViewById(R.id.sliding_drawer).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theThursdayDrawerCountsDownToThursdayAndOpensTheDealOnIt() {
        openOn("2026-12-14");
        // On the Monday before, three days remain. On the Wednesday one remains, with the singular
        // label.
        assertEquals("3", text(R.id.tv_day));
        assertEquals(activity.getString(R.string.days_to_go), text(R.id.tv_day_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_thursday_inactive).getVisibility());
        assertEquals(activity.getString(R.string.text_campaign_deals_thursday_promo_not_active), text(R.id.tv_handle_text_when_closed));

        openOn("2026-12-16");
        assertEquals("1", text(R.id.tv_day));
        assertEquals(activity.getString(R.string.day_to_go), text(R.id.tv_day_text));

        openOn("2026-12-17");
        // On the Thursday itself, the active panel replaces the countdown and the handle shows the
        // deal's title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_thursday_active).getVisibility());
        Selfcare.await(() -> ((ImageView) activity.findViewById(R.id.iv_banner_thursday_active)).getDrawable() != null);
        assertEquals("Free ice cream cone", text(R.id.tv_handle_text_when_closed));
        throughDealScreen(activity.findViewById(R.id.ll_thursday_active), R.id.btn_get_voucher_code,
                activity.getString(R.string.dialog_question_claim_deal), activity.getString(R.string.dialog_success_claim_deal));
        Selfcare.await(() -> count(list(R.id.rv_list_mydeal)) == 2);
        // No dialog shown during the claim may say the deal is unavailable.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertNotEquals("This deal is no longer available.", String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
    }

    @Test
    public void theMapOpensWithTheDealsOnceLocationIsOnAndAsksForTheSettingWhileItIsOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, location is off even though the permission is granted.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        Selfcare.await(() -> count(list(R.id.rv_list_deal)) == 4);

        activity.findViewById(R.id.iv_map).performClick();
        // While location is off, the map button starts the location settings for a result with the
        // app's request code.
        Selfcare.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(AppKeys.RequestCodes.LOCATION_SETTINGS, settings.requestCode);

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(R.id.iv_map).performClick();
        Selfcare.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && WhatsAroundMeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Once GPS is on, the map screen receives all four deals.
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(AppKeys.KEY_DEALS).size());
    }
}
