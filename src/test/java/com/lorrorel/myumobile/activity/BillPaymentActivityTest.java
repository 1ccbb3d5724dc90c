/*
 * Runs BillPaymentActivity for the postpaid line against a local SelfcareServer: from the amount
 * form, through the card gateway page, to the result screen and the payment history. setUp logs
 * in, builds the screen and waits until the total due reads RM 112.45, so each test starts with
 * the bill loaded. The gateway page is fetched with plain HttpURLConnection, and its redirect is
 * handed to PaymentActivity's WebViewClient by hand. logIn, post, http and text are shared with
 * the other tests in this package.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.PaymentResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentActivityTest {
    private SelfcareServer server;
    private BillPaymentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        logIn(server, "60123456789", "123456");
        activity = Robolectric.buildActivity(BillPaymentActivity.class).setup().get();
        Selfcare.await(() -> text(activity, R.id.tv_total_amount_due).equals("RM 112.45"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the line in as the login screen does: the session, then the account information. */
    static void logIn(SelfcareServer server, String msisdn, String pin) throws Exception {
        // handleLoginResponse stores the session from the validateLogin reply, and its sessionId
        // then goes to accountInformation. Clearing received afterwards leaves only the requests
        // made by the screen under test, which the no-request checks rely on.
        ResponseChecker.handleLoginResponse(post(server, "v3/selfcare/authentication/validateLogin",
                new JSONObject().put("msisdn", msisdn).put("pin", pin)));
        Session.saveAccountInformation(post(server, "v3.4/selfcare/info/accountInformation",
                new JSONObject().put("sessionId", ResponseChecker.sessionId)));
        server.received.clear();
    }

    static JSONObject post(SelfcareServer server, String path, JSONObject body) throws Exception {
        // Needs a 200 reply with a JSON body.
        return new JSONObject(http(server.url() + path, "application/json", body.toString(), null));
    }

    /** One request as the WebView makes it; the reply's body, or with a Location holder its redirect. */
    static String http(String url, String type, String body, String[] location) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 and its Location can be checked. Passing a one-slot
        // holder asks for that; without one, 200 is required.
        connection.setInstanceFollowRedirects(false);
        // A null body makes a plain GET with no content type.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(location == null ? 200 : 302, connection.getResponseCode());
        if (location != null) location[0] = connection.getHeaderField("Location");
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // On the redirect path the body is read from the error stream, which can be null, in which
        // case an empty string is returned.
        try (InputStream in = location == null ? connection.getInputStream() : connection.getErrorStream()) {
            if (in != null) in.transferTo(reply);
        }
        return reply.toString("UTF-8");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Positions 0 and 1 are payment methods and 2 is the hint. Position 0 appears on the result
     * screen as Credit / Debit Card.
     */
    private void pay(String amount, int method) {
        ((EditText) activity.findViewById(R.id.et_amount)).setText(amount);
        ((Spinner) activity.findViewById(R.id.spinner_payment)).setSelection(method);
        activity.findViewById(R.id.btn_pay).performClick();
    }

    @Test
    public void payingAnAmountRecordsItShowsTheResultAndTheHistoryListsIt() throws Exception {
        assertEquals(activity.getString(R.string.rm_double, 45.60), text(activity, R.id.tv_unbilled_amount));
        assertEquals(activity.getString(R.string.rm_double, 500.0), text(activity, R.id.tv_credit_limit));

        pay("50", 0);
        // Pay stays disabled while the order is placed and is enabled again once the gateway has
        // been started for a result. The amount goes out as "50.00".
        assertFalse(activity.findViewById(R.id.btn_pay).isEnabled());
        Selfcare.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(activity.findViewById(R.id.btn_pay).isEnabled());
        Intent toGateway = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("50.00", toGateway.getStringExtra("amount"));

        // The gateway page, played as the WebView would: open it, submit its form, follow the redirect.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, toGateway).setup().get();
        WebView webView = payment.findViewById(R.id.webview);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String orderNo = page.getQueryParameter("orderNo");
        // The loaded page's path and query are re-based onto server.url(). substring(1) drops the
        // path's leading slash, since url() is joined directly with paths such as "v3/…".
        String local = server.url() + page.getEncodedPath().substring(1) + "?" + page.getEncodedQuery();
        assertTrue(http(local, null, null, null).contains("RM 50.00"));
        String[] location = new String[1];
        // Submitting the form must answer 302. Its Location is resolved against the page URL
        // without its query and passed to onPageStarted, which must end PaymentActivity with
        // RESULT_OK.
        http(local, "application/x-www-form-urlencoded", "orderNo=" + orderNo + "&action=pay", location);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, new URL(new URL(page.buildUpon().clearQuery().build().toString()), location[0]).toString(), null);

        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        Intent result = shadowOf(payment).getResultIntent();
        // The gateway's result goes back to the bill screen, which starts PaymentResultActivity
        // and finishes itself.
        shadowOf(activity).receiveResult(toGateway, Activity.RESULT_OK, result);

        Intent toResult = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        PaymentResultActivity shown = Robolectric.buildActivity(PaymentResultActivity.class, toResult).setup().get();
        assertEquals("RM 50.00", text(shown, R.id.tv_amount));
        assertEquals(shown.getString(R.string.order_no_value, orderNo), text(shown, R.id.tv_order_no));
        assertEquals(shown.getString(R.string.payment_method_value, "Credit / Debit Card"), text(shown, R.id.tv_method));

        BillPaymentHistoryActivity history = Robolectric.buildActivity(BillPaymentHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_bill_statements);
        // BillPaymentHistoryActivityTest finds two payments for this line, so three means the new
        // one was recorded. Row 0 holds it at RM 50.00.
        Selfcare.await(() -> list.getAdapter().getItemCount() == 3);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("RM 50.00", ((TextView) row.itemView.findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void emptyZeroOrNonNumericAmountOrNoMethodShowsTheScreensMessageWithoutARequest() {
        // Empty, "0" and "." all give the same amount message. Each dialog is closed so that the
        // next one found is new.
        String noAmount = activity.getString(R.string.dialog_amount_more_than_zero_error);
        pay("", 0);
        Selfcare.awaitDialog(noAmount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pay("0", 1);
        Selfcare.awaitDialog(noAmount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pay(".", 0);
        Selfcare.awaitDialog(noAmount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Position 2 is the spinner's hint: no method chosen.
        pay("20", 2);
        Selfcare.awaitDialog(activity.getString(R.string.dialog_payment_type_error));
        // received was cleared at logIn, so this shows that none of the refused inputs reached
        // addOrder.
        assertFalse(server.received.contains("v2/paybill/addOrder"));
    }
}
