/*
 * Drives AddOnsActivity against a local SelfcareServer over HTTP and checks what was charged at
 * the server, not on screen. setUp gives the prepaid line a PIN and RM40 of credit. Each test then
 * logs in, builds the activity, waits for its three tabs, taps Buy Now on a bound row and answers
 * the dialogs with tapPositive. Logging in has to come before the activity is built, because it
 * fills the static ResponseChecker.sessionId and Session state that the login screen would
 * otherwise set up. login, tapPositive and the two line numbers are reused by other tests in this
 * package.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.AddOnItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import selfcare.CreditRequests;
import selfcare.SelfcareServer;

/** Buying plans and add-ons through AddOnsActivity against the selfcare stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddOnsActivityTest {
    /**
     * PREPAID gets its PIN and credit in setUp. POSTPAID is opened with PIN 123456 without any
     * seeding here, so it relies on the server already holding that line.
     */
    static final String PREPAID = "60187654321", POSTPAID = "60123456789";
    private SelfcareServer server;
    private AddOnsActivity activity;

    /** Logs the line in on the stand-in, as LoginActivity does, for the screens' requests. */
    static void login(SelfcareServer server, String msisdn, String pin) throws Exception {
        // The two posts run in order: validateLogin returns the sessionId, which is stored and
        // then sent to accountInformation, whose reply is saved into Session.
        JSONObject login = post(server, "v3/selfcare/authentication/validateLogin", new JSONObject().put("msisdn", msisdn).put("pin", pin));
        ResponseChecker.sessionId = login.getString("sessionId");
        Session.msisdn = msisdn;
        Session.saveAccountInformation(post(server, "v3.4/selfcare/info/accountInformation", new JSONObject().put("sessionId", ResponseChecker.sessionId)));
    }

    /**
     * setDoOutput turns the request into a POST with the JSON body as UTF-8, and the reply is
     * parsed as JSON. There is no status check, so an error status makes getInputStream throw and
     * the calling test fails.
     */
    private static JSONObject post(SelfcareServer server, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * The first idle lets a dialog posted by background work appear. The click then hits the
     * positive button of the latest dialog, and the second idle runs whatever that click starts. A
     * dialog must be showing.
     */
    static void tapPositive() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server here and stops it in tearDown.
        server = Selfcare.start();
        server.account(PREPAID).pin = "111111";
        // This is the baseline the balance checks trace from: 40 − 5 = 35 after the first add-on,
        // 40 − 30 = 10 after the forced plan change, and 45 > 40 for the refused purchase.
        CreditRequests.of(server).line(PREPAID).credit = 40;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tabs fill in after setup returns, so nothing touches them until all three are present.
     */
    private void open(String msisdn, String pin, Intent intent) throws Exception {
        login(server, msisdn, pin);
        activity = Robolectric.buildActivity(AddOnsActivity.class, intent).setup().get();
        Selfcare.await(() -> activity.getTabs().size() == 3);
    }

    private RecyclerView list(int tab) {
        return (RecyclerView) activity.getTabs().get(tab).getView();
    }

    /** Taps Buy Now on a row of a tab, as PlanAdapter binds it. */
    private void buy(int tab, int row) {
        RecyclerView list = list(tab);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound straight from the adapter instead of laying the list
        // out, so no measure or layout pass is needed. Binding is what attaches the Buy Now
        // listener for that row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.btn_buy_now).performClick();
    }

    /**
     * Read from the server's credit record, so it reflects what was charged rather than what the
     * screen shows.
     */
    private double balance() {
        return CreditRequests.of(server).line(PREPAID).credit;
    }

    @Test
    public void buyingAnAddOnTakesItsPriceFromTheBalance() throws Exception {
        open(PREPAID, "111111", new Intent());
        assertEquals("Add-Ons", activity.getTabs().get(1).getName(activity));
        assertEquals(3, list(1).getAdapter().getItemCount());
        buy(1, 0);
        Selfcare.awaitDialog(activity.getString(R.string.alert_selected_plan, "1GB Data"));
        tapPositive();
        Selfcare.awaitDialog(activity.getString(R.string.alert_purchase_process));
        // 5 was taken off the RM40 seeded in setUp.
        assertEquals(35.0, balance(), 0.001);
    }

    @Test
    public void aPlanThatReplacesAnotherAsksAndGoesThroughWhenForced() throws Exception {
        open(PREPAID, "111111", new Intent());
        buy(0, 1);
        // Row 1 of tab 0 is GX30 with 3GB. Confirming it first brings the replacement error naming
        // the current GX12 plan, with nothing charged yet.
        Selfcare.awaitDialog(activity.getString(R.string.alert_selected_plan_prepaid_vidonz_GX, "GX30", "3GB"));
        tapPositive();
        Selfcare.awaitDialog(activity.getString(R.string.error_80100015, "GX12"));
        assertEquals(40.0, balance(), 0.001);
        // Confirming the replacement forces the purchase: 40 − 30 = 10.
        tapPositive();
        Selfcare.awaitDialog(activity.getString(R.string.alert_purchase_process));
        assertEquals(10.0, balance(), 0.001);
    }

    @Test
    public void tooLittleBalanceShowsTheServersError() throws Exception {
        open(PREPAID, "111111", new Intent());
        // This add-on costs RM45, more than the RM40 balance. The server's message is compared
        // verbatim, and no credit is taken.
        buy(1, 1);
        tapPositive();
        Selfcare.awaitDialog("Your credit balance of RM40.00 is not enough for 20GB Data (RM45.00). Please top up.");
        assertEquals(40.0, balance(), 0.001);
    }

    @Test
    public void aPostpaidLinesPlanAndBoostersGoOnItsBillUntilItsBoosterLimit() throws Exception {
        open(POSTPAID, "123456", new Intent());
        buy(0, 0);
        tapPositive();
        Selfcare.awaitDialog(activity.getString(R.string.error_80100015, "Postpaid 98"));
        tapPositive();
        Selfcare.awaitDialog(activity.getString(R.string.alert_purchase_process));
        tapPositive();
        for (int i = 0; i < 2; i++) {
            buy(2, 0);
            tapPositive();
            Selfcare.awaitDialog(activity.getString(R.string.alert_purchase_process));
            tapPositive();
        }
        buy(2, 1);
        tapPositive();
        Selfcare.awaitDialog(activity.getString(R.string.error_80200633));
        BillPaymentActivity bill = Robolectric.buildActivity(BillPaymentActivity.class).setup().get();
        Selfcare.await(() -> BillPaymentActivityTest.text(bill, R.id.tv_unbilled_amount).equals(bill.getString(R.string.rm_double, 123.60)));
        // Session's account information is saved only at login here. The line therefore logs in
        // again before ProfileSettingActivity is built, so its plan field can show Postpaid 68.
        login(server, POSTPAID, "123456");
        ProfileSettingActivity account = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertEquals("Postpaid 68", BillPaymentActivityTest.text(account, R.id.tv_plan));
    }

    @Test
    public void theInitialTabAndATappedTabMoveThePager() throws Exception {
        // The initialTab extra "boosters" opens the pager on item 2.
        open(PREPAID, "111111", new Intent().putExtra(AppKeys.IntentExtras.initialTab(), "boosters"));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView strip = activity.findViewById(R.id.rv_tab);
        // The strip is measured and laid out at 1080×200 so that its child views exist. Clicking
        // child 1 must then move the pager to item 1.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void crossPurchaseAndPrepaidPlansGetTheirOwnConfirmation() throws Exception {
        open(PREPAID, "111111", new Intent());
        // Each case holds an item id, the AddOnItem's Y/N argument and the confirmation text
        // expected for that pair. The two cross-purchase cases differ only in the flag.
        String[][] cases = {
                {"1_GX30-2_P98", "Y", activity.getString(R.string.alert_selected_plan_cross_purchase_prepaid_vidonz, "Combo")},
                {"1_GX30-2_P98", "N", activity.getString(R.string.alert_selected_plan_cross_purchase, "Combo")},
                {"1_GX12", "Y", activity.getString(R.string.alert_selected_plan_prepaid_gx12)},
                {"1_GX50", "Y", activity.getString(R.string.alert_selected_plan_prepaid_vidonz_GX, "Combo", "5GB")},
                {"1_VIDEO", "Y", activity.getString(R.string.alert_selected_plan_prepaid_vidonz, "Combo")}};
        for (String[] c : cases) {
            // Called directly with a built item rather than through a row. Each dialog is
            // dismissed so the next case's dialog becomes the latest.
            activity.onPurchaseRequested(new AddOnItem(c[0], "Combo", 10.0, c[1], null, "", ""));
            Selfcare.awaitDialog(c[2]);
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void otherPurchaseErrorsCarryTheRefund() throws Exception {
        open(PREPAID, "111111", new Intent());
        activity.onPurchaseRequested(new AddOnItem("1_X", "X", 10.0, "N", null, "", ""));
        // A planPurchase error reply is fed straight to onJsonError. refundAmount 1250 must arrive
        // in the extras as 12.5, that is, divided by 100.
        activity.onJsonError(new JSONObject("{\"errorCode\":\"80200999\",\"errorMessage\":\"Failed.\",\"refundAmount\":1250,\"refundFlag\":\"Y\"}"),
                "v3/selfcare/provisioning/planPurchase", null, 0);
        Selfcare.awaitDialog("Failed.");
        // The error dialog is found by its tag, and its arguments hold a nested "bundle" with the
        // refund extras.
        android.os.Bundle extras = activity.getSupportFragmentManager().findFragmentByTag(AppKeys.DialogTags.error()).getArguments().getBundle("bundle");
        assertNotNull(extras);
        assertEquals(12.5, extras.getDouble(AppKeys.IntentExtras.refundAmount()), 0.001);
        assertEquals("Y", extras.getString(AppKeys.IntentExtras.refundFlag()));
    }
}
