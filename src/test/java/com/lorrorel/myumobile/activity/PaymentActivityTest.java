/*
 * Drives the payment screen's web view without a network. The tests read the gateway URL the
 * screen loads, then call its WebViewClient directly with the redirect or SSL error the gateway
 * would cause. A redirect with status 1 to 4 must finish the activity with a PaymentResponse built
 * from the intent extras and the redirect's query. Any other status must leave the screen open
 * behind an error dialog. Only the certificate bundled as a raw resource may get past an SSL
 * error.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.PaymentResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    @Before
    public void setUp() throws Exception {
        // The account's msisdn is in the session before any payment screen is built.
        Session.saveAccountInformation(new org.json.JSONObject().put("msisdn", "60123456789"));
    }

    private static PaymentActivity open() {
        // Type 1, amount 30.00, method 2 and order ORD1. The method comes back as the payment id,
        // and the amount and order come back in the response.
        Intent intent = new Intent().putExtra("type", 1).putExtra("amount", "30.00").putExtra("method", 2)
                .putExtra(AppKeys.keyOrderNo(), "ORD1");
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static void redirect(PaymentActivity payment, String status) {
        WebView webView = payment.findViewById(R.id.webview);
        // The app's own staging redirect address plus the query the gateway appends. bankTrxId T9
        // is expected back as the merchant transaction id.
        String url = payment.getString(R.string.fnx_redirect_url, ResponseChecker.stgEnvironment) + "?orderNo=ORD1&bankTrxId=T9&status=" + status;
        // Calling onPageStarted directly is how the redirect reaches the activity, since no page
        // actually loads in the test.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    }

    @Test
    public void theGatewayPageCarriesTheOrderAndStatusOneToFourReturnThePayment() {
        PaymentActivity payment = open();
        String page = shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl();
        // The start path and the amount must appear, and the order number must be the last
        // parameter.
        assertTrue(page, page.contains("payment/start?") && page.contains("amount=30.00") && page.endsWith("&orderNo=ORD1"));
        for (String status : new String[] {"1", "2", "3", "4"}) {
            // Each status gets a fresh screen, because the one before it has finished.
            payment = open();
            redirect(payment, status);
            assertTrue(payment.isFinishing());
            Intent result = shadowOf(payment).getResultIntent();
            PaymentResponse response = result.getParcelableExtra(AppKeys.IntentExtras.getPaymentResponseKey());
            assertEquals(status, response.getTxnStatus());
            assertEquals("ORD1", response.getOrderNo());
            assertEquals("T9", response.getMerchantTranid());
            assertEquals("30.00", response.getAmount());
            assertEquals(2, result.getIntExtra(AppKeys.IntentExtras.getPaymentIdKey(), -1));
        }
    }

    @Test
    public void anyOtherStatusShowsTheErrorAndReturnsNoPayment() {
        // The empty status is checked along with values just outside 1 to 4.
        for (String status : new String[] {"0", "5", ""}) {
            PaymentActivity payment = open();
            redirect(payment, status);
            assertFalse(payment.isFinishing());
            Selfcare.awaitDialog(payment.getString(R.string.error_40010002));
            assertNull(shadowOf(payment).getResultIntent());
        }
    }

    @Test
    public void onlyThePageCertificateOfTheBundled3dSecureCertificateIsLetThrough() throws Exception {
        PaymentActivity payment = open();
        WebView webView = payment.findViewById(R.id.webview);
        X509Certificate bundled;
        // The certificate is parsed from the same raw resource the app bundles.
        try (InputStream in = payment.getResources().openRawResource(R.raw.maybankard3dsecure)) {
            bundled = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        SslCertificate other = new SslCertificate("localhost", "someone else", new Date(0), new Date(Long.MAX_VALUE));
        assertEquals("proceed", sslError(payment, webView, new SslCertificate(bundled)));
        assertEquals("cancel", sslError(payment, webView, other));
    }

    private static String sslError(PaymentActivity payment, WebView webView, SslCertificate certificate) {
        // A one-element array lets the anonymous handler record which callback ran. It stays empty
        // if neither is called.
        String[] outcome = {""};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() { outcome[0] = "proceed"; }

            @Override
            public void cancel() { outcome[0] = "cancel"; }
        };
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://localhost/stg1/payment/start"));
        return outcome[0];
    }
}
