/*
 * Tests the forgot-PIN screen against a local selfcare server that each test starts fresh and
 * stops afterwards. A flow types a number, taps send, answers the confirmation dialog and then
 * waits for the result dialog. The assertions check the server's recorded requests, the account's
 * PIN, and whether the send button can be used again.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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
public class ForgotPinActivityTest {
    private SelfcareServer server;
    private ForgotPinActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so a fresh server backs every
        // request the screen makes in this test.
        server = Selfcare.start();
        activity = Robolectric.buildActivity(ForgotPinActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the number, taps send and answers the confirmation with Reset. */
    private void resetPin(String number) {
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        activity.findViewById(R.id.btn_send).performClick();
        // The reset is only confirmed through this dialog, so the helper waits for the dialog's
        // message before pressing its positive button.
        Selfcare.awaitDialog(activity.getString(R.string.dialog_question_forgot_pin));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void knownNumberGetsANewPin() {
        // The account is looked up below under the digits-only form, so the number typed with a
        // plus, spaces and a dash must reach the server as those digits.
        resetPin("+60 12-345 6789");
        Selfcare.awaitDialog(activity.getString(R.string.dialog_sent_pin_success));
        // The new PIN is only checked to differ from 123456, the PIN that other tests use to log
        // this account in.
        assertNotEquals("123456", server.account("60123456789").pin);
        // The reset must be the first request the server recorded.
        assertEquals("v3/selfcare/authentication/forgotPassword", server.received.get(0));
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void unknownNumberShowsTheServersError() {
        resetPin("0111234567");
        Selfcare.awaitDialog("This mobile number is not registered with us.");
        // A number the server rejects leaves nothing in its outbox.
        assertTrue(server.outbox.isEmpty());
    }

    @Test
    public void emptyNumberIsRefusedWithoutARequest() {
        ((EditText) activity.findViewById(R.id.et_number)).setText("");
        activity.findViewById(R.id.btn_send).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.error_10000107_no_phone_no));
        // The empty number is caught on the screen, so the server recorded no request at all.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void unreachableServerShowsTheNoResponseMessage() {
        // Stopping the server before the tap makes the connection fail. The screen reports this
        // with its no-response text and leaves send enabled for another try.
        server.stop();
        resetPin("0123456789");
        Selfcare.awaitDialog(activity.getString(R.string.error_no_response));
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());
    }
}
