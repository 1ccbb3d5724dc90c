/*
 * Tests the profile editing form, a RecyclerView of input rows backed by ProfileAdapter, against a
 * local selfcare server. openLoaded waits for the profile to arrive, builds the options menu and
 * taps its action once, and keeps that menu item so tests can tap it again to submit. row scrolls
 * to an adapter position and lays the form out so that row's view exists, and type writes into its
 * text field; the adapter's profile model is then read directly to see the result. The tests cover
 * saving and reading back, local validation without a request, and the postcode lookup.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrorel.library.TestSession;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.ProfileAdapter;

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
public class EditProfileActivityTest {
    /**
     * Adapter positions of the form rows for email, postcode, city and the declaration checkbox.
     */
    private static final int EMAIL = 5, POSTCODE = 10, CITY = 11, DECLARED = 19;
    private SelfcareServer server;
    private MenuItem action;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        // The test session is attached before the login, so the login goes through it.
        TestSession.attach(RuntimeEnvironment.getApplication());
        BillPaymentActivityTest.logIn(server, "60123456789", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditProfileActivity openLoaded() {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Waits for the seeded profile's name in the adapter, which shows the load request has
        // finished.
        Selfcare.await(() -> profile(activity).getProfile().getName().equals("Aisyah Binti Ahmad"));
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        action = menu.findItem(R.id.action_menu);
        // Taps the action once before any edit; the tests tap it again to submit.
        activity.onOptionsItemSelected(action);
        return activity;
    }

    private static ProfileAdapter profile(EditProfileActivity activity) {
        return (ProfileAdapter) ((RecyclerView) activity.findViewById(R.id.rv_form)).getAdapter();
    }

    private static RecyclerView.ViewHolder row(EditProfileActivity activity, int position) {
        RecyclerView form = activity.findViewById(R.id.rv_form);
        // Rows far down the form, such as the declaration at 19, are not bound until scrolled to;
        // the looper is idled and the list laid out so the holder exists.
        form.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        form.measure(0, 0);
        form.layout(0, 0, 480, 800);
        return form.findViewHolderForAdapterPosition(position);
    }

    private static void type(EditProfileActivity activity, int position, String text) {
        ((EditText) row(activity, position).itemView.findViewById(R.id.et_value)).setText(text);
    }

    @Test
    public void editedProfileIsSavedAndReadBack() {
        EditProfileActivity activity = openLoaded();
        assertEquals("Female", profile(activity).getProfile().getGender());
        type(activity, EMAIL, "aisyah@mail.my");
        ((CheckBox) row(activity, DECLARED).itemView.findViewById(R.id.cb_agree)).setChecked(true);
        activity.onOptionsItemSelected(action);
        Selfcare.awaitDialog(activity.getString(R.string.dialog_question_save_profile));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.dialog_success_update_profile));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.await(activity::isFinishing);

        EditProfileActivity again = openLoaded();
        // Reopening fetches the profile again, so these values come from the server; gender and
        // nationality 1 survive an edit that did not touch them.
        assertEquals("aisyah@mail.my", profile(again).getProfile().getEmail());
        assertEquals("Female", profile(again).getProfile().getGender());
        assertEquals(1, profile(again).getProfile().getPersonalNationality());
    }

    @Test
    public void emptyRequiredFieldOrNoDeclarationIsRefusedWithoutARequest() {
        EditProfileActivity activity = openLoaded();
        // An empty email is caught as a missing mandatory field; once it is filled, the missing
        // declaration is caught next.
        type(activity, EMAIL, "");
        activity.onOptionsItemSelected(action);
        Selfcare.awaitDialog(activity.getString(R.string.dialog_fill_in_mandatory_fields));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(activity, EMAIL, "aisyah@mail.my");
        activity.onOptionsItemSelected(action);
        Selfcare.awaitDialog(activity.getString(R.string.dialog_check_the_box));
        // Neither refusal sends the update request.
        assertFalse(server.received.contains("v2/selfcare/updateSubscriberProfile"));
    }

    @Test
    public void knownPostcodeFillsCityAndState() {
        EditProfileActivity activity = openLoaded();
        // Postcode 10050 fills both city and state in the model and in the visible city row.
        type(activity, POSTCODE, "10050");
        assertEquals("George Town", profile(activity).getProfile().getCity());
        assertEquals("Penang", profile(activity).getProfile().getState());
        assertEquals("George Town", ((EditText) row(activity, CITY).itemView.findViewById(R.id.et_value)).getText().toString());
        // An unknown postcode updates the postcode but leaves the previously filled city as it
        // was.
        type(activity, POSTCODE, "99999");
        assertEquals("George Town", profile(activity).getProfile().getCity());
        assertTrue(profile(activity).getProfile().getPostcode().equals("99999"));
    }
}
