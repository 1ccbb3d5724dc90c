/*
 * Tests the first-time login screen, which asks the server to send a first PIN to a mobile number.
 * send types a number and taps send; a known number gets a PIN stored on its account and an SMS in
 * the server outbox, an unknown one gets the server's error, and empty or malformed input is
 * refused before any request. Each test builds a fresh server and activity.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeLoginActivityTest {
    private SelfcareServer server;
    private FirstTimeLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        activity = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(String number) {
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        activity.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void knownNumberGetsItsFirstPinAndTheDialogClosesTheScreen() {
        // The local form with a dash becomes 60187654321, the account and SMS recipient asserted
        // below.
        send("018-7654321");
        // The button is disabled while the request is in flight and enabled again once the result
        // dialog appears.
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
        Selfcare.awaitDialog(activity.getString(R.string.dialog_first_time_success));
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());
        assertNotNull(server.account("60187654321").pin);
        assertEquals("60187654321", server.outbox.get(0)[0]);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.await(activity::isFinishing);
    }

    @Test
    public void unknownNumberShowsTheServersError() {
        send("0111234567");
        // The server's own message is shown, and no SMS is sent.
        Selfcare.awaitDialog("This mobile number is not registered with us.");
        assertTrue(server.outbox.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyOrInvalidNumberIsRefusedWithoutARequest() {
        // An empty number and a five-digit number each get a local error, and the button stays
        // usable.
        send("");
        Selfcare.awaitDialog(activity.getString(R.string.dialog_empty_field));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        send("12345");
        Selfcare.awaitDialog(activity.getString(R.string.error_10000107_no_phone_no));
        assertTrue(server.received.isEmpty());
        assertTrue(((Button) activity.findViewById(R.id.btn_send)).isEnabled());
    }
}
