package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentHistoryActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLinesPaymentsAreListedAndALineWithoutAnyGetsTheMessage() throws Exception {
        BillPaymentActivityTest.logIn(server, "60123456789", "123456");
        BillPaymentHistoryActivity history = Robolectric.buildActivity(BillPaymentHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_bill_statements);
        Selfcare.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty_message).getVisibility());

        server.addAccount("60111222333", "111111");
        BillPaymentActivityTest.logIn(server, "60111222333", "111111");
        BillPaymentHistoryActivity empty = Robolectric.buildActivity(BillPaymentHistoryActivity.class).setup().get();
        Selfcare.await(() -> empty.findViewById(R.id.tv_empty_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rv_bill_statements).getVisibility());
        assertEquals(empty.getString(R.string.text_no_bill_payment_history), BillPaymentActivityTest.text(empty, R.id.tv_empty_message));
    }

    @Test
    public void theStatementsScreenListsTheLinesBills() throws Exception {
        BillPaymentActivityTest.logIn(server, "60123456789", "123456");
        BillStatementsActivity statements = Robolectric.buildActivity(BillStatementsActivity.class).setup().get();
        RecyclerView list = statements.findViewById(R.id.rv_bill_statements);
        Selfcare.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, statements.findViewById(R.id.tv_empty_message).getVisibility());
    }
}
