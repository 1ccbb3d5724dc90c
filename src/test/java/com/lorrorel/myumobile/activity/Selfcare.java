package com.lorrorel.myumobile.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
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
