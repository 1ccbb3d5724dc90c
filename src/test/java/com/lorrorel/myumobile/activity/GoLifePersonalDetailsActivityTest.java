/*
 * Tests the insurance personal-details form, opened directly with a plan extra after the shared
 * login helper has put a prepaid session with 30 credit in place. setUp waits until the form has
 * been filled from the server before each test. The tests cover the required-field labels, the
 * prefilled identity fields and age, CommonUtils.getAge, the email checks on submit, and how
 * errors from other requests are shown.
 */
package com.lorrorel.myumobile.activity;

import static com.lorrorel.myumobile.activity.GoLifeInsuranceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.GoLifeItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;

import selfcare.SelfcareServer;

/** The personal details form: required fields, the customer's record, the email rules. */
@RunWith(RobolectricTestRunner.class)
public class GoLifePersonalDetailsActivityTest {
    private SelfcareServer server;
    private GoLifePersonalDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        GoLifeInsuranceActivityTest.login(server, 30);
        GoLifeItem plan = new GoLifeItem(2, "GoLife Plus", "RM10 / month", "", "", "", "", "", "GOLIFE10", 2);
        // The screen reads its plan from this extra under AppKeys.itemKey().
        Intent intent = new Intent().putExtra(AppKeys.itemKey(), plan);
        activity = Robolectric.buildActivity(GoLifePersonalDetailsActivity.class, intent).setup().get();
        // Waiting for the name makes sure the prefill has been answered before any test reads or
        // edits the fields.
        Selfcare.await(() -> text(activity, R.id.et_full_name).equals("Tan Wei Ming"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requiredFieldsCarryARedAsteriskAndTheMobileNumberNone() {
        TextView email = activity.findViewById(R.id.tv_title_email);
        assertEquals("Email *", email.getText().toString());
        Spanned label = (Spanned) email.getText();
        // In "Email *", index 6 is the asterisk. One colour span must cover it, and none may fall
        // on "Email" at indexes 0 to 5.
        ForegroundColorSpan[] red = label.getSpans(6, 7, ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(0, label.getSpans(0, 5, ForegroundColorSpan.class).length);
        // Only the red channel is checked, above 200, so the exact shade may change.
        assertTrue(Color.red(red[0].getForegroundColor()) > 200);
        assertEquals("Full name *", text(activity, R.id.tv_title_name));
        // The mobile number label has no asterisk: it equals the plain string resource.
        assertEquals(activity.getString(R.string.mobile_no), text(activity, R.id.tv_tittle_mobile));
    }

    @Test
    public void theFormIsFilledFromTheCustomersRecordWithTheAgeFromTheBirthDate() {
        assertEquals("850730-10-1234", text(activity, R.id.et_nric_no));
        // The age depends on today's date, so the expected value is computed the same way rather
        // than written as a fixed number.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1985, 7, 30), LocalDate.now()).getYears()), text(activity, R.id.et_age));
        assertEquals("weiming@example.com", text(activity, R.id.et_confirm_email));
    }

    @Test
    public void ageCountsOnlyTheBirthdaysAlreadyPassedThisYear() {
        LocalDate today = LocalDate.now();
        // For each age, a birth date exactly that many years ago counts all the years. The next
        // day's date, whose birthday is still ahead this year, counts one fewer: born 30 years ago
        // today gives 30, born a day later gives 29.
        for (int years : new int[] {28, 29, 30, 31}) {
            assertEquals(years, CommonUtils.getAge(today.minusYears(years).toString()));
            assertEquals(years - 1, CommonUtils.getAge(today.minusYears(years).plusDays(1).toString()));
        }
        // A string that cannot be parsed yields 0 instead of throwing.
        assertEquals(0, CommonUtils.getAge("not a date"));
    }

    private void submit(String email, String confirm) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_confirm_email)).setText(confirm);
        ((RadioButton) activity.findViewById(R.id.rb_yes)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void anEmptyOrUnconfirmedEmailKeepsTheUserOnTheForm() {
        submit("", "");
        // The empty-email alert is dismissed with its positive button before the second submit.
        GoLifeInsuranceActivityTest.confirm(activity.getString(R.string.alert_valid_email));
        submit("weiming@example.com", "weiming@example.org");
        Selfcare.awaitDialog(activity.getString(R.string.alert_valid_confirm_email));
        // Neither failed submit starts the next screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void errorsOfOtherRequestsAreShown() throws Exception {
        // The error callback is called directly, without a server request, and the errorMessage is
        // what the dialog must show.
        activity.onJsonError(new JSONObject().put("errorCode", "10000101").put("errorMessage", "Bad request."), "v3/selfcare/other", null, 10000101);
        Selfcare.awaitDialog("Bad request.");
    }
}
