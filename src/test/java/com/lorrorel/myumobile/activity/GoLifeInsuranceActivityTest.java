/*
 * Drives the life-insurance purchase from the plan list through details, personal details and
 * terms to payment, then checks the certificate screen and its termination. A second test covers
 * the insufficient-credit path to top-up. The static helpers login, next, text and confirm are
 * shared with other tests in this package. login seeds a prepaid account on the local server and
 * replays the login, account and balance calls over plain HTTP to fill the Session. next turns the
 * last started intent into a running activity, and confirm answers a dialog found by its message.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import selfcare.CreditRequests;
import selfcare.SelfcareServer;

/** Buying life insurance: plans, details, personal details, terms; the certificate; too little credit. */
@RunWith(RobolectricTestRunner.class)
public class GoLifeInsuranceActivityTest {
    /**
     * The prepaid line that login sets up, both here and for GoLifePersonalDetailsActivityTest.
     */
    static final String PREPAID = "60187654321";
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A session of the prepaid line with this credit, as the login and home screens leave it. */
    static void login(SelfcareServer server, double credit) throws Exception {
        // The PIN is set on the server account before validateLogin, so the login request below
        // succeeds.
        SelfcareServer.Account account = server.account(PREPAID);
        account.pin = "246810";
        // This credit is what the purchase deducts from and what the details screen compares
        // against the premium.
        CreditRequests.of(server).line(PREPAID).credit = credit;
        JSONObject login = post(server, "v3/selfcare/authentication/validateLogin", new JSONObject().put("msisdn", PREPAID).put("pin", "246810"));
        Session.attach(RuntimeEnvironment.getApplication());
        Session.saveCredentials(PREPAID, "246810");
        // The calls run in the order the screens make them: credentials, then the login response,
        // which sets ResponseChecker.sessionId, then account information and balance. Both of
        // those later requests need that sessionId.
        ResponseChecker.handleLoginResponse(login);
        Session.saveAccountInformation(post(server, "v3.4/selfcare/info/accountInformation", new JSONObject().put("sessionId", ResponseChecker.sessionId)));
        Session.updateBalance(post(server, "v3/selfcare/bnc/walletAndCreditBalance",
                new JSONObject().put("sessionId", ResponseChecker.sessionId).put("msisdn", PREPAID)));
    }

    /**
     * Posts a JSON body and parses the reply as JSON. There is no status check, so an error status
     * makes getInputStream throw and the test fails there.
     */
    private static JSONObject post(SelfcareServer server, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Closing the stream ends the request body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The screen that the last one started, built from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The start can follow a server reply, so it is polled with peek, which leaves the intent
        // in place. getNextStartedActivity then takes that intent.
        Selfcare.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent lets its extras, such as the chosen plan, reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog with this message and presses its positive button. */
    static void confirm(String message) {
        Selfcare.awaitDialog(message);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The details screen of the plan at this position of the list. */
    private GoLifeInsuranceDetailsActivity openPlan(int position) {
        GoLifeInsuranceActivity plans = Robolectric.buildActivity(GoLifeInsuranceActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.rv_life_insurance);
        // Waiting for three items makes sure the plan list has arrived from the server first.
        Selfcare.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no item views until it is measured and laid out, so it gets a
        // 480x1600 size before the holder at this position is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(plans, GoLifeInsuranceDetailsActivity.class);
    }

    @Test
    public void aPlanBoughtThroughTheTermsShowsOnTheCertificateUntilTerminated() throws Exception {
        // A credit of 30 covers the RM10 premium of the plan at position 1.
        login(server, 30);
        GoLifeInsuranceDetailsActivity details = openPlan(1);
        assertEquals("RM10 / month", text(details, R.id.tv_premium_amount));
        Selfcare.await(() -> ((ImageView) details.findViewById(R.id.iv_icon)).getDrawable() != null);
        details.findViewById(R.id.btn_proceed).performClick();

        GoLifePersonalDetailsActivity personal = next(details, GoLifePersonalDetailsActivity.class);
        // The form's fields come from the server, so the test waits for the name before ticking
        // the answers and submitting.
        Selfcare.await(() -> text(personal, R.id.et_full_name).equals("Tan Wei Ming"));
        ((RadioButton) personal.findViewById(R.id.rb_yes)).setChecked(true);
        ((CheckBox) personal.findViewById(R.id.cb_agree)).setChecked(true);
        personal.findViewById(R.id.btn_submit).performClick();

        GoLifeTermsConditionsActivity terms = next(personal, GoLifeTermsConditionsActivity.class);
        ((CheckBox) terms.findViewById(R.id.chk_termsCond)).setChecked(true);
        terms.findViewById(R.id.btn_proceed).performClick();
        // The confirmation names the plan in upper case, and answering it goes on to payment.
        confirm(terms.getString(R.string.alert_selected_plan_insurance, "GOLIFE PLUS"));
        // The success message has a fixed start and ends with the certificate number, which is
        // checked against the certificate screen below.
        Selfcare.await(() -> Selfcare.dialogMessage() != null && Selfcare.dialogMessage().startsWith("You have paid RM10.00 for GOLIFE PLUS."));
        String paid = Selfcare.dialogMessage();
        // The premium is deducted: 30 minus RM10 leaves 20.
        assertEquals(20.0, CreditRequests.of(server).line(PREPAID).credit, 0.001);

        GoLifeMyCertificateActivity certificate = Robolectric.buildActivity(GoLifeMyCertificateActivity.class).setup().get();
        Selfcare.await(() -> certificate.findViewById(R.id.ll_my_certificate).getVisibility() == View.VISIBLE);
        // The paid message must end with a colon, a space and the number that the certificate
        // screen shows.
        assertTrue(paid.endsWith(": " + text(certificate, R.id.tv_e_certificate_no)));
        assertEquals("GOLIFE PLUS", text(certificate, R.id.tv_plan));
        Selfcare.await(() -> ((ImageView) certificate.findViewById(R.id.iv_icon)).getDrawable() != null);
        certificate.findViewById(R.id.btn_terminate_policy).performClick();
        confirm(certificate.getString(R.string.dialog_question_terminate_insurance));
        Selfcare.awaitDialog(certificate.getString(R.string.alert_insurance_termination_success));

        // A fresh certificate screen opened after termination must find no subscription.
        GoLifeMyCertificateActivity none = Robolectric.buildActivity(GoLifeMyCertificateActivity.class).setup().get();
        Selfcare.await(() -> none.findViewById(R.id.ll_no_subscription).getVisibility() == View.VISIBLE);
        // Exactly one fragment carries the error-dialog tag, so the empty state is reported by a
        // single error dialog.
        int errors = 0;
        for (Fragment f : none.getSupportFragmentManager().getFragments()) if (AppKeys.DialogTags.error().equals(f.getTag())) errors++;
        assertEquals(1, errors);
    }

    @Test
    public void tooLittleCreditSendsTheUserToTopUpUntilARefreshShowsEnough() throws Exception {
        // A credit of 5 is below the RM10 premium.
        login(server, 5);
        GoLifeInsuranceDetailsActivity details = openPlan(1);
        // The available-credit row is shown for this prepaid line.
        assertTrue(details.findViewById(R.id.rl_available_credit_prepaid).isShown());
        details.findViewById(R.id.btn_proceed).performClick();
        // Answering the insufficient-credit alert opens the top-up screen, and no purchase request
        // is sent.
        confirm(details.getString(R.string.alert_insufficient_credit));
        Selfcare.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(CreditTopUpActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.received.contains("v3/selfcare/provisioning/insurancePurchase"));

        // The test raises the server's credit, then refreshes through the options menu. Once the
        // balance text shows 15.0, formatted with rm_space_double, the same proceed tap moves on
        // to personal details.
        CreditRequests.of(server).line(PREPAID).credit = 15;
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_button).setTitle("Refresh"));
        Selfcare.await(() -> text(details, R.id.tv_prepaid_balance).equals(details.getString(R.string.rm_space_double, 15.0)));
        details.findViewById(R.id.btn_proceed).performClick();
        next(details, GoLifePersonalDetailsActivity.class);
    }
}
