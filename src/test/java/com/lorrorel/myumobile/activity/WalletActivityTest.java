/*
 * Drives the wallet screen in Robolectric against a SelfcareServer that is started before each
 * test and stopped after it, with the prepaid account given a PIN and logged in first. The test
 * waits for the wallet list to fill and checks the first two rows and the balance stored in
 * Session. It then clicks rows to see which ones open another screen.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        // The PIN is set on the server's account before logging in with the same value on the next
        // line.
        server.account(CreditTopUpActivityTest.PREPAID).pin = "111111";
        BillPaymentActivityTest.logIn(server, CreditTopUpActivityTest.PREPAID, "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of the view with the given id inside one list row; the cast throws if that
     * view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheWalletsInOrderAndOpensCreditShareAndQuarterlyBonus() {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_wallet);
        // The adapter fills only after the server replies, so rows are read once the item count
        // reaches 4.
        Selfcare.await(() -> list.getAdapter().getItemCount() == 4);
        View creditBalance = CreditTopUpActivityTest.row(list, 0);
        assertEquals("Credit Balance", text(creditBalance, R.id.tv_name));
        assertEquals("RM 12.50", text(creditBalance, R.id.tv_balance));
        assertEquals("Credit Share", text(CreditTopUpActivityTest.row(list, 1), R.id.tv_name));
        // The balance shown as "RM 12.50" is also kept in Session.creditSummary as 12.5. It is a
        // double, so it is compared with a tolerance of 0.001.
        assertEquals(12.5, Session.creditSummary.getCreditBalance(), 0.001);

        creditBalance.performClick();
        // Clicking the Credit Balance row starts no activity, while each of the next two rows
        // starts one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        CreditTopUpActivityTest.row(list, 1).performClick();
        assertEquals(CreditShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CreditTopUpActivityTest.row(list, 2).performClick();
        assertEquals(QuarterlyBonusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
