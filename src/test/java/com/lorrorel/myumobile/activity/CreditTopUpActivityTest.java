/*
 * Covers the credit top-up screen's three tabs, online payment, voucher PIN and history, against a
 * local selfcare server. setUp logs the prepaid line in and builds the activity; tab selects a tab
 * through the adapter and returns its page view, and row lays out a RecyclerView so a row's view
 * can be fetched and clicked. PREPAID and row are package-visible so CreditShareActivityTest can
 * log in as the same line and click its lists the same way. Voucher and balance state is read back
 * through CreditRequests after each action.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.SessionInfo;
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
public class CreditTopUpActivityTest {
    /**
     * The prepaid line seeded on the server; its starting credit is 12.5.
     */
    static final String PREPAID = "60187654321";
    private SelfcareServer server;
    private CreditRequests credit;
    private CreditTopUpActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        credit = CreditRequests.of(server);
        server.account(PREPAID).pin = "111111";
        BillPaymentActivityTest.logIn(server, PREPAID, "111111");
        activity = Robolectric.buildActivity(CreditTopUpActivity.class).setup().get();
        Selfcare.await(() -> true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * selectTab also moves the ViewPager, as the history test checks, before the page view is
     * returned.
     */
    private View tab(int position) {
        activity.getTabsAdapter().selectTab(position);
        return activity.getTabs().get(position).getView();
    }

    /** Lays the list out and returns its row. */
    static View row(RecyclerView list, int position) {
        // Without an exact measure and a layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null; 1080 by 1920 is large enough to bind
        // the rows the tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void topUpWithPin(View pinTab, String pin) {
        ((EditText) pinTab.findViewById(R.id.et_top_up_pin)).setText(pin);
        pinTab.findViewById(R.id.btn_top_up_pin).performClick();
    }

    @Test
    public void voucherPinTopsUpOnceAndShowsTheNewExpiry() {
        // The voucher is worth 10; the second argument is passed through as the server expects it.
        String pin = credit.issueVoucher(10, 15);
        View pinTab = tab(1);
        topUpWithPin(pinTab, pin);
        CreditRequests.Line line = credit.line(PREPAID);
        // Waiting for the credit to rise first means the dialog check below already sees the new
        // expiry on the line.
        Selfcare.await(() -> line.credit > 12.5);
        // The expected text formats the line's new expiry with the session's date format and time
        // zone, the same way the screen does.
        Selfcare.awaitDialog(activity.getString(R.string.dialog_success_topup_voucher, 10.0,
                CommonUtils.formatDate(line.expiry, SessionInfo.dateFormat(), SessionInfo.timeZone())));
        // 12.5 plus 10 plus 0.6 makes the 23.1 that the reused PIN below must leave unchanged.
        assertEquals(12.5 + 10 + 0.6, line.credit, 0.001);
        // The PIN button is enabled again once the request finishes, so the same PIN can be
        // submitted a second time.
        assertTrue(pinTab.findViewById(R.id.btn_top_up_pin).isEnabled());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Reusing the PIN after closing the success dialog must be refused by the server and must
        // not change the balance.
        topUpWithPin(pinTab, pin);
        Selfcare.awaitDialog("This PIN is not valid or has already been used.");
        assertEquals(23.1, line.credit, 0.001);
    }

    @Test
    public void emptyOrShortPinIsRefusedWithoutARequest() {
        View pinTab = tab(1);
        // An empty PIN and a five-digit PIN are each caught before any request, with different
        // messages.
        topUpWithPin(pinTab, "");
        Selfcare.awaitDialog(activity.getString(R.string.dialog_empty_field));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        topUpWithPin(pinTab, "12345");
        Selfcare.awaitDialog(activity.getString(R.string.dialog_pin_short));
        // Checks the path of the voucher endpoint, so neither attempt reached the server.
        assertFalse(server.received.contains("v3/selfcare/voucherTopUp"));
    }

    @Test
    public void historyTabListsTheTopUpsNewestFirst() {
        View historyTab = tab(2);
        RecyclerView list = historyTab.findViewById(R.id.rv_history);
        // History loads asynchronously, so the test waits for all three entries before reading
        // rows.
        Selfcare.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, historyTab.findViewById(R.id.tv_empty_message).getVisibility());
        // Row 0 is the newest top-up: RM 20.00, paid online.
        assertEquals("RM 20.00", ((TextView) row(list, 0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("Online", ((TextView) row(list, 0).findViewById(R.id.tv_channel)).getText().toString());
        // Confirms that tab(2) also moved the pager, not only the adapter's selection.
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void chosenAmountIsOrderedAndPaidThroughThePaymentScreen() {
        // The online tab is shown by default, so it is read directly without calling tab.
        View onlineTab = activity.getTabs().get(0).getView();
        RecyclerView amounts = onlineTab.findViewById(R.id.rv_top_up_amount);
        TextView payable = onlineTab.findViewById(R.id.tv_payable_amount);
        // The payable text starts at RM5, the amount at index 0, and becomes RM10 when index 1 is
        // clicked.
        assertEquals(activity.getString(R.string.amount_payable_rm_int, 5), payable.getText().toString());
        row(amounts, 1).performClick();
        assertEquals(activity.getString(R.string.amount_payable_rm_int, 10), payable.getText().toString());
        // Selection is exclusive: the clicked row is selected and the previous one is not.
        assertTrue(row(amounts, 1).isSelected());
        assertFalse(row(amounts, 0).isSelected());

        ((Spinner) onlineTab.findViewById(R.id.spinner_payment)).setSelection(0);
        onlineTab.findViewById(R.id.btn_top_up).performClick();
        // The payment screen starts only after an order is created, so the test waits for a
        // started activity before taking it.
        Selfcare.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The amount is passed as a two-decimal string, spinner position 0 maps to payment type 3,
        // and the order number starts with ORD.
        assertEquals("10.00", payment.getStringExtra(AppKeys.keyAmount()));
        assertEquals(3, payment.getIntExtra(AppKeys.keyPaymentType(), 0));
        assertTrue(payment.getStringExtra(AppKeys.keyOrderNo()).startsWith("ORD"));
    }
}
