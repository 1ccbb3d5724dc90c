/*
 * Checks the payment history and bill statements screens for logged-in lines on a local
 * SelfcareServer. A line with payments gets the list and one without gets the empty message. The
 * statements chart must draw a distinct label for each bill.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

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
        // The postpaid line has two payments, so the list is shown and the empty message hidden.
        Selfcare.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty_message).getVisibility());

        // A new line without payments is added and logged in on the same server, so only the line
        // differs.
        server.addAccount("60111222333", "111111");
        BillPaymentActivityTest.logIn(server, "60111222333", "111111");
        BillPaymentHistoryActivity empty = Robolectric.buildActivity(BillPaymentHistoryActivity.class).setup().get();
        // The visibility changes after loading, hence the wait before checking that the list is
        // gone.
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
        // The chart draws its three value labels, then one label per bar: each bill's month.
        View chart = statements.findViewById(R.id.bar_chart);
        // The chart is measured, laid out at 1080×600 and drawn onto a bitmap-backed canvas so
        // that its text calls actually happen.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        Set<String> labels = new HashSet<>();
        // The shadow canvas records every drawText. Skipping the first three and collecting the
        // rest in a set counts distinct labels, so 3 means each bill's bar got its own month.
        for (int i = 3; i < shadowOf(canvas).getTextHistoryCount(); i++) labels.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        assertEquals(3, labels.size());
    }
}
