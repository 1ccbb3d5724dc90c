package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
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
    public void tabsLoadTheGiftsAndTheCardsPointsFormatted() {
        UCardPrivilegesActivity screen = Robolectric.buildActivity(UCardPrivilegesActivity.class).setup().get();
        RecyclerView tabs = screen.findViewById(R.id.rv_tab);
        Selfcare.await(() -> tabs.findViewHolderForAdapterPosition(1) != null);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Selfcare.await(() -> ((RecyclerView) screen.findViewById(R.id.rv_gift)).getAdapter().getItemCount() == 3);

        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Selfcare.await(() -> ((TextView) screen.findViewById(R.id.tv_point_status)).getText().length() > 0);
        assertEquals("2,000BPoints\nStatus:Active", ((TextView) screen.findViewById(R.id.tv_point_status)).getText().toString());
    }
}
