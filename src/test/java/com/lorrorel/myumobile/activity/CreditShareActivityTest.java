/*
 * Exercises the credit-share screen against a local selfcare server started once per test. setUp
 * logs a prepaid line in, opens the wallet and taps its second row to obtain the intent that
 * starts CreditShareActivity, then waits until the share balance has loaded. Tests then drive the
 * screen through send and confirm and check the result on the server through CreditRequests, which
 * reads the state of both lines. Each test gets a fresh server and activity, and tearDown stops
 * the server.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selfcare.CreditRequests;
import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class CreditShareActivityTest {
    /**
     * PREPAID is borrowed from CreditTopUpActivityTest so both suites log in as the same seeded
     * line; OTHER is the international form of the local number the tests type, 0111222333, which
     * the assertions expect the transfer and the SMS to reach.
     */
    private static final String PREPAID = CreditTopUpActivityTest.PREPAID, OTHER = "60111222333";
    private SelfcareServer server;
    private CreditRequests credit;
    private CreditShareActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test means balances start at the same values each time, such as the
        // 12.5 credit asserted below.
        server = Selfcare.start();
        credit = CreditRequests.of(server);
        server.account(PREPAID).pin = "111111";
        BillPaymentActivityTest.logIn(server, PREPAID, "111111");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView list = wallet.findViewById(R.id.rv_wallet);
        // The wallet list is filled asynchronously, so the test waits for all four rows before
        // clicking one; clicking earlier could find no view holder.
        Selfcare.await(() -> list.getAdapter().getItemCount() == 4);
        CreditTopUpActivityTest.row(list, 1).performClick();
        // The share screen is built from the intent the wallet click started, so it receives
        // whatever extras the wallet passes rather than a hand-made intent.
        activity = Robolectric.buildActivity(CreditShareActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        // Waiting for the formatted share balance ensures the screen's initial request has
        // finished before any test taps a button.
        Selfcare.await(() -> text(R.id.tv_credit_share_balance).equals(activity.getString(R.string.credit_share_balance_value_expiry_value, 3.0)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns "" when the view is not in the layout, so the await lambdas can poll without
     * throwing while the screen is still loading.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Picks the amount row before typing the number and tapping the action button; the amount
     * index refers to the share list, where index 1 gives RM2 and index 2 gives RM3 in the tests
     * below.
     */
    private void send(String number, int amountPosition) {
        CreditTopUpActivityTest.row((RecyclerView) activity.findViewById(R.id.rv_top_up_amount), amountPosition).performClick();
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        activity.findViewById(R.id.btn_action).performClick();
    }

    private void confirm() {
        // Waits until any dialog is showing, then taps its positive button; it confirms a question
        // and also dismisses an error dialog.
        Selfcare.await(() -> Selfcare.dialogMessage() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void transferMovesCreditToTheOtherLinesCreditShare() {
        // The starting credit of 12.5 is the figure the transfer below subtracts from.
        assertEquals(activity.getString(R.string.credit_balance_value, 12.5), text(R.id.tv_credit_balance));
        send("0111222333", 1);
        // The plural is picked with quantity 2, and 2, 2 and the typed number fill its
        // placeholders for the RM2 choice at index 1.
        Selfcare.awaitDialog(activity.getResources().getQuantityString(R.plurals.dialog_question_credit_transfer, 2, 2, 2, "0111222333"));
        // The action button stays disabled while the confirmation is pending, which blocks a
        // second submission.
        assertFalse(activity.findViewById(R.id.btn_action).isEnabled());
        confirm();
        Selfcare.awaitDialog(activity.getString(R.string.dialog_success_credit));
        // 12.5 minus the RM2 transfer leaves 10.5 on the sender, and the receiving line's
        // credit-share wallet holds exactly 2.0.
        assertEquals(10.5, credit.line(PREPAID).credit, 0.001);
        assertEquals(2.0, credit.line(OTHER).wallet(CreditRequests.CREDIT_SHARE), 0.001);
        assertTrue(activity.findViewById(R.id.btn_action).isEnabled());
    }

    @Test
    public void numberThatIsNoPrepaidLineOrNoNumberIsRefused() {
        // This number passes local validation and reaches the server after confirmation, and the
        // server refuses it; credit then stays at 12.5.
        send("0199999999", 0);
        confirm();
        Selfcare.awaitDialog("This number is not a prepaid line with us.");
        assertEquals(12.5, credit.line(PREPAID).credit, 0.001);

        // Dismisses the server error before the next attempt; clearing received afterwards lets
        // the check below see only requests from the five-digit attempt.
        confirm();
        server.received.clear();
        send("12345", 0);
        Selfcare.awaitDialog(activity.getString(R.string.dialog_valid_msisdn));
        // An invalid number is refused locally, so nothing reaches the server.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void requestTabAsksTheOtherLineBySms() {
        // Switching to the request tab at position 1 turns the same send flow into an SMS to the
        // other line instead of a transfer.
        activity.onTabChanged(new com.lorrorel.myumobile.model.Tab(R.string.tab_credit_request, com.lorrorel.library.AppKeys.TabKeys.creditRequest), 1);
        send("0111222333", 2);
        confirm();
        Selfcare.awaitDialog(activity.getString(R.string.dialog_success_credit));
        assertEquals(OTHER, server.outbox.get(0)[0]);
        // Index 2 is RM3, and the request leaves the requester's credit untouched at 12.5.
        assertEquals(PREPAID + " asks you to share RM3 of credit.", server.outbox.get(0)[1]);
        assertEquals(12.5, credit.line(PREPAID).credit, 0.001);
    }

    @Test
    public void validityFollowsTheChosenAmountInItsPluralForm() {
        // Index 0 shows the singular form and index 3 the plural, so both branches of the quantity
        // string are covered.
        assertEquals("Validity: 1 day", text(R.id.tv_validity));
        CreditTopUpActivityTest.row((RecyclerView) activity.findViewById(R.id.rv_top_up_amount), 3).performClick();
        assertEquals("Validity: 5 days", text(R.id.tv_validity));
    }
}
