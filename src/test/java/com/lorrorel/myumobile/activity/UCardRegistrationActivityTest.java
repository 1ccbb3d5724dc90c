/*
 * Tests U Card registration for a subscriber given PIN 111111 and logged in: a new virtual card
 * from the welcome screen, a scanned physical card, and form checks that refuse bad input. Both
 * successful paths start at the U Card splash, pass the welcome screen, fill the form with fill
 * and end with a success dialog, after which a new splash opens the card login. The helpers share
 * Robolectric's latest-dialog state, so each dialog is dismissed before the next one is awaited.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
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
public class UCardRegistrationActivityTest {
    /**
     * Path of the request that registers a new virtual card; the refusal test checks the server
     * never received it.
     */
    private static final String REGISTER_NEW = "v2/selfcare/loyalty/ucardRegisterMemberNewVirtualCard";
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        // The account's PIN is set on the server before logging in, so login succeeds with these
        // credentials.
        server.account("60187654321").pin = "111111";
        UCard.login(server, "60187654321", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void fill(Activity form) {
        // Every spinner starts at position 0; the refusal test changes one after fill to see the
        // form reject it.
        for (int spinner : new int[] {R.id.spinner_title, R.id.spinner_id_type, R.id.spinner_gender, R.id.spinner_race, R.id.spinner_state}) {
            ((Spinner) form.findViewById(spinner)).setSelection(0);
        }
        // Text fields are looked up by resource name, so each pair is the view id's name and the
        // value typed into it.
        String[][] fields = {{"et_full_name", "Tan Wei Ming"}, {"et_id_number", "900101141234"}, {"et_contact", "0187654321"},
                {"et_email", "tan@example.com"}, {"et_address_1", "1 Jalan Bukit"}, {"et_postcode", "50000"}};
        for (String[] field : fields) {
            ((EditText) form.findViewById(form.getResources().getIdentifier(field[0], "id", form.getPackageName()))).setText(field[1]);
        }
        ((CheckBox) form.findViewById(R.id.cb_tnc)).setChecked(true);
        // The date of birth goes through its picker dialog; DatePickerDialog counts months from
        // zero, so (1990, 0, 1) is 1 January 1990.
        form.findViewById(R.id.et_date_of_birth).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 0, 1);
        // DatePickerDialog is an AlertDialog, so UCard.press can click its positive button.
        UCard.press(DatePickerDialog.BUTTON_POSITIVE);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the welcome screen from the splash and taps its button that reads the label. */
    private static UCardWelcomeActivity welcomeTap(int label) {
        UCardWelcomeActivity welcome = open(UCardWelcomeActivity.class,
                UCard.awaitStarted(Robolectric.buildActivity(UCardSplashActivity.class).setup().get(), UCardWelcomeActivity.class));
        // The buttons are matched by their text rather than their id, so the one showing the label
        // is tapped whichever id holds it.
        for (int id : new int[] {R.id.btn_register, R.id.btn_give}) {
            Button button = welcome.findViewById(id);
            if (button.getText().toString().equals(welcome.getString(label))) button.performClick();
        }
        return welcome;
    }

    @Test
    public void newVirtualCardFromTheSplashAndTheNextSplashGoesToLogin() {
        UCardWelcomeActivity welcome = welcomeTap(R.string.register);
        UCardRegistrationActivity form = open(UCardRegistrationActivity.class, UCard.awaitStarted(welcome, UCardRegistrationActivity.class));
        fill(form);
        form.findViewById(R.id.btn_activate).performClick();
        Selfcare.awaitDialog(form.getString(R.string.dialog_success_activate));
        String card = Session.getUCardNumber();
        // A new virtual card number has 16 digits, and its PIN goes out by SMS starting with "Your
        // U Card PIN is".
        assertEquals(16, card.length());
        assertTrue(server.outbox.get(0)[1].startsWith("Your U Card PIN is"));

        UCard.press(AlertDialog.BUTTON_POSITIVE);
        // Accepting the success dialog makes the form start the splash, and that splash now finds
        // a card and opens the login screen.
        UCardSplashActivity next = open(UCardSplashActivity.class, UCard.awaitStarted(form, UCardSplashActivity.class));
        UCardLoginActivity login = open(UCardLoginActivity.class, UCard.awaitStarted(next, UCardLoginActivity.class));
        // The login screen shows the card in groups of four, e.g. 6012000011112222 as "6012 0000
        // 1111 2222".
        assertEquals(card.substring(0, 4) + " " + card.substring(4, 8) + " " + card.substring(8, 12) + " " + card.substring(12),
                ((TextView) login.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void scannedPhysicalCardIsRegisteredAsThatCard() {
        UCardPhysicalActivity physical = open(UCardPhysicalActivity.class, UCard.awaitStarted(welcomeTap(R.string.give_card), UCardPhysicalActivity.class));
        physical.findViewById(R.id.btn_camera).performClick();
        // The camera button launches the bar code scanner; its result is fed back under the
        // SCAN_RESULT extra, as the scanner returns it.
        Intent scan = UCard.awaitStarted(physical, com.journeyapps.barcodescanner.CaptureActivity.class);
        shadowOf(physical).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6298000000000001"));
        physical.findViewById(R.id.btn_submit).performClick();
        Intent toForm = UCard.awaitStarted(physical, UCardRegistrationActivity.class);
        // A scanned card reaches the form flagged as an existing card, and the final check expects
        // registration to keep that scanned number.
        assertTrue(toForm.getBooleanExtra(AppKeys.IntentExtras.isExistingCard, false));

        UCardRegistrationActivity form = open(UCardRegistrationActivity.class, toForm);
        fill(form);
        form.findViewById(R.id.btn_activate).performClick();
        Selfcare.awaitDialog(form.getString(R.string.dialog_success_activate));
        UCardSplashActivity next = Robolectric.buildActivity(UCardSplashActivity.class).setup().get();
        UCard.awaitStarted(next, UCardLoginActivity.class);
        assertEquals("6298000000000001", Session.getUCardNumber());
    }

    @Test
    public void emptyFieldOrInvalidIcIsRefusedWithoutARequest() {
        // Opened without an intent, the form is checked only for its own validation.
        UCardRegistrationActivity form = Robolectric.buildActivity(UCardRegistrationActivity.class).setup().get();
        // fill runs again before each case so that only one field is wrong at a time.
        fill(form);
        ((EditText) form.findViewById(R.id.et_contact)).setText("");
        form.findViewById(R.id.btn_activate).performClick();
        Selfcare.awaitDialog(form.getString(R.string.dialog_fill_all_fields));
        UCard.press(AlertDialog.BUTTON_POSITIVE);

        fill(form);
        ((EditText) form.findViewById(R.id.et_date_of_birth)).setText("");
        form.findViewById(R.id.btn_activate).performClick();
        Selfcare.awaitDialog(form.getString(R.string.dialog_fill_all_fields));
        UCard.press(AlertDialog.BUTTON_POSITIVE);

        fill(form);
        ((Spinner) form.findViewById(R.id.spinner_gender)).setSelection(2);
        // The test expects gender position 2 to be refused in the same way as an empty field.
        form.findViewById(R.id.btn_activate).performClick();
        Selfcare.awaitDialog(form.getString(R.string.dialog_fill_all_fields));
        UCard.press(AlertDialog.BUTTON_POSITIVE);

        fill(form);
        ((EditText) form.findViewById(R.id.et_id_number)).setText("901301141234");
        form.findViewById(R.id.btn_activate).performClick();
        // This IC differs from the valid one in fill only in its third and fourth digits, 13
        // instead of 01, and draws the IC alert rather than the empty-field one.
        Selfcare.awaitDialog(form.getString(R.string.alert_valid_nric));
        // None of the four refused cases may send the registration request.
        assertFalse(server.received.contains(REGISTER_NEW));
    }
}
