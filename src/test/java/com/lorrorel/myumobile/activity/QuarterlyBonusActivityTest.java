/*
 * Seeds the session's credit summary with a quarterly bonus and opens the quarterly bonus screen.
 * The screen shows the formatted reloads and hides the previous-quarter block when daidPrevAccum
 * is empty. It shows the prompt text in a dialog once per promptFlag value, and the dialog's
 * positive button opens the credit top-up screen. A flag first seen with empty text also counts as
 * shown, so a later prompt under that flag stays hidden.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bonus as the wallet reply leaves it in the session, and its top-up prompt. */
@RunWith(RobolectricTestRunner.class)
public class QuarterlyBonusActivityTest {
    /**
     * Only the flag, the prompt and the previous accumulation id vary. The previous reload of 40
     * is shown as RM40.00.
     */
    private static void bonus(int flag, String prompt, String previousAccumulation) throws Exception {
        Session.updateCreditSummary(new JSONObject().put("creditBalance", 5).put("quarterlyBonus", new JSONObject()
                .put("previousDuration", "1 Jul 2026 - 30 Sep 2026").put("previousAccumulatedReload", 40).put("previousPayout", 2)
                .put("currentAccumulatedReload", 10).put("promptText", prompt).put("promptFlag", flag)
                .put("daidPrevAccum", previousAccumulation).put("daidCurAccum", "DA_37")));
    }

    private static QuarterlyBonusActivity open() {
        QuarterlyBonusActivity activity = Robolectric.buildActivity(QuarterlyBonusActivity.class).setup().get();
        // Idling the main looper runs work the activity posted during setup, such as showing the
        // prompt.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void promptIsShownOncePerFlagAndItsTopUpOpensTheTopUpScreen() throws Exception {
        bonus(20264, "Top up RM20.00 more this quarter to earn your bonus.", "DA_36");
        QuarterlyBonusActivity activity = open();
        assertEquals(": RM40.00", ((TextView) activity.findViewById(R.id.tv_previous_accumulated_reload)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_previous).getVisibility());
        for (int id : new int[] {R.id.tv_previous_duration, R.id.tv_previous_accumulated_reload, R.id.tv_previous_payout,
                R.id.tv_previous_payout_date, R.id.tv_current_duration, R.id.tv_current_accumulated_reload, R.id.tv_current_payout_date}) {
            // A positive width shows each field was laid out visibly, not hidden or collapsed.
            assertTrue(activity.findViewById(id).getWidth() > 0);
        }
        assertEquals("Top up RM20.00 more this quarter to earn your bonus.", Selfcare.dialogMessage());
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The top-up screen starts only after the click is processed, hence the wait.
        Selfcare.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CreditTopUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        open();
        // Reopening under the same flag shows no new dialog, so the latest dialog is still the
        // first prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());

        bonus(20271, "Top up RM30.00 more this quarter to earn your bonus.", "");
        QuarterlyBonusActivity next = open();
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals("Top up RM30.00 more this quarter to earn your bonus.", Selfcare.dialogMessage());
        // With an empty previous accumulation id, the previous-quarter block is gone.
        assertEquals(View.GONE, next.findViewById(R.id.ll_previous).getVisibility());
    }

    @Test
    public void newFlagWithoutTextIsConsumedWithoutAPrompt() throws Exception {
        bonus(20264, "", "DA_36");
        open();
        bonus(20264, "Top up RM20.00 more this quarter to earn your bonus.", "DA_36");
        open();
        // No dialog was shown in this test at all, not even on the first open.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
