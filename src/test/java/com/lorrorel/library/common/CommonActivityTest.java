/*
 * Feeds replies to FirstTimeLoginActivity's onJsonResponse and onRequestError and checks which
 * dialog fragment each one shows. An errorCode of "0" or no errorCode counts as success. Any other
 * code opens the error dialog with a UError in its arguments, and the invalid-session code also
 * clears the static Session and ResponseChecker state. Every check idles the main looper first so
 * that the fragment transactions have been committed.
 */
package com.lorrorel.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.activity.FirstTimeLoginActivity;
import com.lorrorel.myumobile.model.UError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How a screen takes a reply apart: success, the server's error, an invalid session. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    /**
     * The request path doubles as the response tag, and the activity picks its success dialog from
     * it.
     */
    private static final String TAG = "v3/selfcare/authentication/firstTimeLogin";
    private FirstTimeLoginActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed.
        activity = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
    }

    private Fragment dialog(String tag) {
        // Dialog fragments are shown through posted transactions; idling the main looper commits
        // them before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void replyWithoutErrorCodeIsASuccess() throws Exception {
        activity.onJsonResponse(new JSONObject("{\"errorCode\":\"0\"}"), TAG, null);
        assertNotNull(dialog(AppKeys.DialogTags.getFirstTimeLoginTag()));
        // A reply with no errorCode under some other tag is also a success and must not open the
        // error dialog.
        activity.onJsonResponse(new JSONObject("{}"), "v3/selfcare/other", null);
        assertNull(dialog(AppKeys.DialogTags.error()));
    }

    @Test
    public void errorCodeShowsTheServersMessageWithTheErrorInTheDialogBundle() throws Exception {
        activity.onJsonResponse(new JSONObject("{\"errorCode\":\"80100002\",\"errorMessage\":\"Not enough credit.\"}"), TAG, null);
        Fragment error = dialog(AppKeys.DialogTags.error());
        // The error travels as a Parcelable inside a nested bundle stored under the key "bundle"
        // in the fragment's arguments.
        UError uError = error.getArguments().getBundle("bundle").getParcelable(AppKeys.IntentExtras.getKeyError());
        assertEquals("80100002", uError.getErrorCode());
        assertEquals("Not enough credit.", uError.getErrorMessage());
        assertEquals(TAG, uError.getTag());
        assertNull(dialog(AppKeys.DialogTags.getFirstTimeLoginTag()));
    }

    @Test
    public void invalidSessionEndsTheLogin() throws Exception {
        // Sets up a logged-in state (a non-empty session id and an MSISDN) so that the test can
        // see it being cleared.
        ResponseChecker.sessionId = "s1";
        Session.msisdn = "60123456789";
        activity.onJsonResponse(new JSONObject("{\"errorCode\":\"20000004\",\"errorMessage\":\"Expired.\"}"), TAG, null);
        assertNotNull(dialog(AppKeys.DialogTags.INVALID_SESSION));
        // The invalid-session reply logs the user out and blanks the MSISDN before the user has
        // touched the dialog.
        assertFalse(Session.isLoggedIn());
        assertEquals("", Session.msisdn);
        // Confirming the invalid-session dialog finishes the activity.
        activity.onDialogNavigate(AppKeys.DialogTags.INVALID_SESSION, null);
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void noReplyShowsTheNoResponseMessage() {
        // A status of -1 with an empty body stands for no reply at all, and the dialog message
        // falls back to R.string.error_no_response.
        activity.onRequestError(TAG, -1, "", "refused", "http://localhost/");
        assertNotNull(dialog(AppKeys.DialogTags.error()));
        assertEquals(activity.getString(R.string.error_no_response),
                dialog(AppKeys.DialogTags.error()).getArguments().getString("message"));
    }
}
