/*
 * Exercises the privileges screen for a logged-in subscriber whose card number is already set: the
 * points header, the gifts and merchants tabs, the point details with their two tabs, and the bar
 * code screen. Views and lists fill in after server replies, so each check first waits on a
 * condition through Selfcare.await and only then reads or clicks.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;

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
public class UCardPrivilegesActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        UCard.login(server, "60123456789", "123456");
        Session.setUCardNumber("6012000011112222");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensOnTheCardsPointsFormattedAndTheGiftsTabLoadsThem() {
        UCardPrivilegesActivity screen = Robolectric.buildActivity(UCardPrivilegesActivity.class).setup().get();
        // The view may not exist until the reply inflates its layout, so both its presence and
        // non-empty text are awaited.
        Selfcare.await(() -> screen.findViewById(R.id.tv_point_status) != null
                && ((TextView) screen.findViewById(R.id.tv_point_status)).getText().length() > 0);
        // The points are expected grouped with a comma, 2000 as "2,000", with the status on a
        // second line.
        assertEquals("2,000BPoints\nStatus:Active", ((TextView) screen.findViewById(R.id.tv_point_status)).getText().toString());

        RecyclerView tabs = screen.findViewById(R.id.rv_tab);
        // A RecyclerView binds its rows only after layout, so the tab's holder is awaited before
        // it is clicked.
        Selfcare.await(() -> tabs.findViewHolderForAdapterPosition(1) != null);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tab 1 is the gifts tab: three gifts must load and the image for G100 must have been
        // requested from the server.
        Selfcare.await(() -> ((RecyclerView) screen.findViewById(R.id.rv_gift)).getAdapter().getItemCount() == 3
                && server.received.contains("/pictures/gift-G100.png"));
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tab 2 loads the merchants, seen here through the request for M01's picture.
        Selfcare.await(() -> server.received.contains("/pictures/merchant-M01.png"));
    }

    @Test
    public void pointDetailsListTheLotsAndTheHistory() {
        UCardPrivilegesActivity screen = Robolectric.buildActivity(UCardPrivilegesActivity.class).setup().get();
        Selfcare.await(() -> screen.findViewById(R.id.btn_view) != null);
        screen.findViewById(R.id.btn_view).performClick();
        UCardPointDetailsActivity details = Robolectric.buildActivity(UCardPointDetailsActivity.class,
                UCard.awaitStarted(screen, UCardPointDetailsActivity.class)).setup().get();
        // Two rows are expected in the first tab; the second row's points are grouped like the
        // header, 1500 as "1,500".
        Selfcare.await(() -> details.findViewById(R.id.rv_info) != null
                && ((RecyclerView) details.findViewById(R.id.rv_info)).getAdapter().getItemCount() == 2);
        RecyclerView list = details.findViewById(R.id.rv_info);
        Selfcare.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("1,500", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_point)).getText().toString());

        RecyclerView tabs = details.findViewById(R.id.rv_tab);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second tab must install a new adapter; comparing it with the first one stops the old
        // list's two rows from satisfying the wait.
        Selfcare.await(() -> ((RecyclerView) details.findViewById(R.id.rv_info)).getAdapter() != list.getAdapter()
                && ((RecyclerView) details.findViewById(R.id.rv_info)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void barCodeOpensOnItsTabWithTheCardNumber() {
        UCardPrivilegesActivity screen = Robolectric.buildActivity(UCardPrivilegesActivity.class).setup().get();
        Selfcare.await(() -> screen.findViewById(R.id.ll_bar_code) != null);
        screen.findViewById(R.id.ll_bar_code).performClick();
        BarCodeActivity code = Robolectric.buildActivity(BarCodeActivity.class, UCard.awaitStarted(screen, BarCodeActivity.class)).setup().get();
        TextView number = code.findViewById(R.id.tv_code);
        assertEquals(View.VISIBLE, number.getVisibility());
        // The card number 6012000011112222 is shown split into groups of four digits.
        assertEquals("6012 0000 1111 2222", number.getText().toString());
    }
}
