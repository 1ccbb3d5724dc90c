/*
 * Helpers that open a subscriber session against the local selfcare server and move through the U
 * Card screens. login posts the credentials through post, passes the reply to ResponseChecker and
 * sets the number in Session. post fills in ResponseChecker.sessionId, so calls made after login
 * carry whatever session that login produced. awaitStarted and press drive the screens and then
 * wait, through Selfcare.await, for the main looper to run what they set off.
 */
package com.lorrorel.myumobile.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import selfcare.SelfcareServer;

/** A subscriber's session on the selfcare stand-in, as the login screen opens it, and the screens the U Card flow starts. */
final class UCard {
    static void login(SelfcareServer server, String msisdn, String pin) throws Exception {
        Session.attach(RuntimeEnvironment.getApplication());
        // Session is held in static calls and fields that outlive a single test, so any card data
        // left by an earlier test is cleared before logging in.
        Session.clearUCardData();
        ResponseChecker.handleLoginResponse(new JSONObject(post(server, "v3/selfcare/authentication/validateLogin",
                new JSONObject().put("msisdn", msisdn).put("pin", pin))));
        Session.msisdn = msisdn;
    }

    /** A request of the logged-in session; the reply's body as it comes. */
    static String post(SelfcareServer server, String path, JSONObject body) throws Exception {
        // A sessionId the caller already put in the body is kept; otherwise the current one from
        // ResponseChecker is added.
        if (!body.has("sessionId")) body.put("sessionId", ResponseChecker.sessionId);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // refused request fails the calling test instead of returning a body.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Waits for the screen to start another and returns its intent. */
    static Intent awaitStarted(Activity activity, Class<? extends Activity> screen) {
        // A one-slot array lets the lambda keep the intent it took, since a lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start and a later check does not see the same one again.
        Selfcare.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        if (!screen.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + screen.getName());
        }
        return started[0];
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The always-true condition only idles the main looper once, so work posted by the click
        // runs before the caller continues.
        Selfcare.await(() -> true);
    }
}
