/*
 * Fills ChangePinActivity's three PIN fields for the logged-in postpaid line and checks the PIN
 * stored at the server. A valid change reaches the server and closes the screen. A short PIN or a
 * mismatched confirmation is refused without a request, and a wrong current PIN is refused by the
 * server.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lorrorel.library.TestSession;
import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePinActivityTest {
    private SelfcareServer server;
    private ChangePinActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        // TestSession is attached before logIn and before the screen is built.
        TestSession.attach(RuntimeEnvironment.getApplication());
        BillPaymentActivityTest.logIn(server, "60123456789", "123456");
        activity = Robolectric.buildActivity(ChangePinActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String pin, String newPin, String confirm) {
        ((EditText) activity.findViewById(R.id.et_pin)).setText(pin);
        ((EditText) activity.findViewById(R.id.et_new_pin)).setText(newPin);
        ((EditText) activity.findViewById(R.id.et_confirm_pin)).setText(confirm);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void newPinReplacesTheOldOneAtTheServer() {
        submit("123456", "654321", "654321");
        Selfcare.awaitDialog(activity.getString(R.string.dialog_pin_changed));
        // Once the success dialog is up, the server's account record already holds the new PIN.
        assertEquals("654321", server.account("60123456789").pin);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.await(activity::isFinishing);
    }

    @Test
    public void wrongCurrentPinOrBadNewPinIsRefused() {
        submit("123456", "6543", "6543");
        Selfcare.awaitDialog(activity.getString(R.string.error_pin_format));
        submit("123456", "654321", "654322");
        Selfcare.awaitDialog(activity.getString(R.string.error_pin_mismatch));
        // received was cleared at logIn, so neither refusal sent changePin.
        assertFalse(server.received.contains("v3/selfcare/authentication/changePin"));
        submit("111111", "654321", "654321");
        // The wrong current PIN does reach the server. Its reply is compared as literal text, not
        // a string resource, and the stored PIN stays unchanged.
        Selfcare.awaitDialog("The PIN is incorrect.");
        assertEquals("123456", server.account("60123456789").pin);
    }
}
