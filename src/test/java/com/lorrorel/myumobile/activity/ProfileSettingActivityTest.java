/*
 * Exercises the profile settings screen with a logged-in line on a selfcare server the test
 * starts. The data notification switch is followed from the click, through
 * DataNotificationService, which the test runs itself, to the posted notification and the balance
 * request the server records. Other tests check four things: saved switch states are shown without
 * starting the service, e-billing opens the bill statements, the prepaid lines and PUK arrive from
 * the server, and the prepaid lines row opens the list of lines.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Session;
import com.lorrorel.library.TestSession;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.service.DataNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        TestSession.attach(RuntimeEnvironment.getApplication());
        BillPaymentActivityTest.logIn(server, "60123456789", "123456");
        // The PUK is cleared, so a 12345678 shown later can only have come from the server.
        Session.setPukNumber("");
    }

    @After
    public void tearDown() {
        // Each test gets a server started in setUp and stopped here.
        server.stop();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dataNotificationSwitchStartsTheServiceThatPostsTheNotification() {
        ProfileSettingActivity activity = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        SwitchCompat data = activity.findViewById(R.id.switch_data_notification);
        assertFalse(data.isChecked());
        data.performClick();
        assertTrue(Session.isDataNotificationEnabled());
        // Robolectric only records the started service; it does not run it.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(DataNotificationService.class.getName(), started.getComponent().getClassName());

        // The service is built by hand from the recorded intent and started with start id 1.
        Robolectric.buildService(DataNotificationService.class, started).create().startCommand(0, 1);
        // The notification is posted some time after the start, so the test polls for it.
        Selfcare.await(() -> shadowOf(notifications()).getNotification(CommonUtils.DATA_NOTIFICATION_ID) != null);
        Notification notification = shadowOf(notifications()).getNotification(CommonUtils.DATA_NOTIFICATION_ID);
        assertEquals(activity.getString(R.string.data_notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        // The 3.00 GB figure is the data usage from the server's balance detail reply for the
        // logged-in line.
        assertEquals("Data used: 3.00 GB. Tap to see your balance.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(server.received.contains("v3/selfcare/info/balanceDetail"));

        data.performClick();
        assertFalse(Session.isDataNotificationEnabled());
        // Turning data notification off leaves the general notification setting on.
        assertTrue(Session.isNotificationEnabled());
    }

    @Test
    public void savedSwitchesAreShownWithoutFiringThem() {
        CommonUtils.startDataNotification(RuntimeEnvironment.getApplication());
        Session.setNotificationEnabled(false);
        // Removes the start made by startDataNotification, so any service start found later can
        // only come from the activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ProfileSettingActivity activity = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_data_notification)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_notification)).isChecked());
        // Restoring a checked switch must not run its listener, which would start the service
        // again.
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(Session.isNotificationEnabled());
    }

    @Test
    public void eBillingOpensTheBillStatements() {
        ProfileSettingActivity activity = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_ebilling).performClick();
        assertEquals(BillStatementsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prepaidLinesAndPukComeFromTheServer() {
        ProfileSettingActivity activity = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        // The row's visibility and the PUK both wait on server replies, so they are awaited
        // together.
        Selfcare.await(() -> activity.findViewById(R.id.rl_myprepaidlines).getVisibility() == View.VISIBLE
                && "12345678".equals(((TextView) activity.findViewById(R.id.tv_puk)).getText().toString()));
        activity.findViewById(R.id.rl_myprepaidlines).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        MyPrepaidLinesActivity lines = Robolectric.buildActivity(MyPrepaidLinesActivity.class, next).setup().get();
        RecyclerView list = lines.findViewById(R.id.rv_prepaidSubs);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out binds rows, so position 0 has a holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("60187654321", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_number)).getText().toString());
    }
}
