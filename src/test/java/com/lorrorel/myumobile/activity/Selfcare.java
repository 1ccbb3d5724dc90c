package com.lorrorel.myumobile.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lorrorel.library.PreferenceReader;
import com.lorrorel.library.SessionInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import selfcare.SelfcareServer;

/** The selfcare stand-in on a free port, with the app pointed at it, and waits for its replies. */
final class Selfcare {
    static SelfcareServer start() throws IOException {
        SelfcareServer server = new SelfcareServer(0).start();
        PreferenceReader.putString(RuntimeEnvironment.getApplication(), SessionInfo.PREF_BASE_URL, server.url());
        return server;
    }

    /** A browser for the web addresses the app opens (the device has none under Robolectric). */
    static void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** The page at an address of values/strings_web.xml, from this server. */
    static String page(SelfcareServer server, String address) throws Exception {
        return BillPaymentActivityTest.http(address.replace("http://localhost:8080/", server.url()), null, null, null);
    }

    /** Runs the main looper until the condition holds (replies arrive from a network thread). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog on screen, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    static void awaitDialog(String message) {
        await(() -> message.equals(dialogMessage()));
    }
}
