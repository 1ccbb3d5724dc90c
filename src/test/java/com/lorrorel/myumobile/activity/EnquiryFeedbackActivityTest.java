/*
 * Tests the enquiry and feedback form against a local selfcare server: submit fills the email and
 * feedback fields and taps submit. A valid submission is stored by the server as number, email and
 * text, and the success dialog then closes the screen; invalid input is refused before any
 * request, and an expired session yields the server's error. tearDown stops the server and clears
 * the session.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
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
public class EnquiryFeedbackActivityTest {
    private SelfcareServer server;
    private EnquiryFeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        BillPaymentActivityTest.logIn(server, "60123456789", "123456");
        activity = Robolectric.buildActivity(EnquiryFeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The login in setUp stores a session that would otherwise carry into later test classes.
        Session.clear();
    }

    private void submit(String email, String feedback) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(feedback);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void feedbackReachesTheServerAndTheDialogClosesTheScreen() {
        submit("aisyah@example.com", "The app is great.");
        Selfcare.awaitDialog(activity.getString(R.string.success_enquiry_feedback_sent));
        // The server records the logged-in number along with the email and text, in that order.
        assertArrayEquals(new String[] {"60123456789", "aisyah@example.com", "The app is great."}, server.home.feedback.get(0));
        // The feedback field is emptied once the send succeeds, while the success dialog is still
        // showing.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_feedback)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.await(activity::isFinishing);
    }

    @Test
    public void badEmailOrEmptyFeedbackIsRefusedWithoutARequest() {
        // A malformed email is caught first; with a valid email, an empty message is caught next.
        submit("not-an-email", "Hello");
        Selfcare.awaitDialog(activity.getString(R.string.valid_email_not_valid));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        submit("aisyah@example.com", "");
        Selfcare.awaitDialog(activity.getString(R.string.valid_empty_feedback));
        assertFalse(server.received.contains("v3/selfcare/customerFeedback"));
        // Local refusals leave the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void expiredSessionShowsTheServersError() {
        // With a session id the server rejects, the request fails, the fail message is shown and
        // no feedback is stored.
        ResponseChecker.sessionId = "expired";
        submit("aisyah@example.com", "Hello");
        Selfcare.awaitDialog(activity.getString(R.string.error_enquiry_feedback_fail));
        assertTrue(server.home.feedback.isEmpty());
    }
}
