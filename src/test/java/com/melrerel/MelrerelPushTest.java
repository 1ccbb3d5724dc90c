/*
 * Tests the SDK's push handling on Robolectric: each test engages the SDK against a fresh
 * SdkServer and feeds FCM-style RemoteMessages through the adapter. Results are observed in three
 * places: notifications posted to the shadowed NotificationManager, push events broadcast to the
 * receiver registered in setUp, and the badge count in SharedPreferenceUtil. Devices, tokens and
 * reported events are read back from the server. Messages are handled off the test thread, so each
 * check waits through SdkTestSupport.await.
 */
package com.melrerel;

import static com.melrerel.SdkTestSupport.app;
import static com.melrerel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.melrerel.internal.push.PushLocalBroadcast;
import com.melrerel.internal.push.gcm.InstanceIDListener;
import com.melrerel.internal.ui.TransparentActivity;
import com.melrerel.internal.util.SharedPreferenceUtil;
import com.melrerel.push.NotificationMode;
import com.melrerel.push.PushData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pushserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MelrerelPushTest {

    private SdkServer server;
    private NotificationManager notifications;
    /**
     * Events in arrival order, each as a verb and a push id. Tests compare exact contents, so an
     * extra or repeated event fails them.
     */
    private final List<String> received = new ArrayList<>();

    /**
     * The app's receiver of push events, as an app subclasses it.
     */
    private final PushLocalBroadcast receiver = new PushLocalBroadcast() {
        @Override
        public void onPushReceived(PushData pushData) {
            received.add("received " + pushData.id);
        }

        @Override
        public void onPushOpened(PushData pushData) {
            received.add("opened " + pushData.id);
        }

        @Override
        public void onPushDismissed(PushData pushData) {
            received.add("dismissed " + pushData.id);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(0);
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter("com.melrerel.PUSH_RECEIVED");
        filter.addAction("com.melrerel.PUSH_OPENED");
        filter.addAction("com.melrerel.PUSH_DISMISSED");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the SDK's own broadcasts
        // still arrive, as the tests show.
        app().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a data-only message with id, title, alert and a fixed sendout_id of 55. The dismiss
     * test later finds that 55 as sendoutId in the reported event, and the id doubles as the
     * notification id.
     */
    private static RemoteMessage push(String id, String title, String alert) {
        return new RemoteMessage.Builder("sender@fcm").addData("id", id).addData("title", title)
                .addData("alert", alert).addData("sendout_id", "55").build();
    }

    private ShadowNotificationManager shadowNotifications() {
        return shadowOf(notifications);
    }

    @Test
    public void engageRegistersTheDeviceAndTakesTheFcmTokenAndItsRefresh() throws Exception {
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_ONLY);

        assertEquals(1, server.devices().size());
        // engage registers exactly one device, keyed by the deviceId the adapter reports.
        String deviceId = Melrerel.instance().getAdapter().getDeviceInfo().deviceId;
        assertTrue(server.devices().containsKey(deviceId));

        Melrerel.instance().getAdapter().setToken("fcm-token-1");
        // The token reaches the server asynchronously, so the test polls the device record until
        // it carries the token.
        await("token at the server", () -> "fcm-token-1".equals(server.devices().get(deviceId).pushToken));

        // a GCM token refresh hands on the instance-id service's current token
        Robolectric.buildService(InstanceIDListener.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        String current = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        await("refreshed token at the server", () -> current.equals(server.devices().get(deviceId).pushToken));
    }

    @Test
    public void aPushPostsItsNotificationAndTheReceivedEvent() throws Exception {
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_ONLY);

        Melrerel.instance().getAdapter().setRemoteMessage(push("42", "Hello", "Your bill is ready"));

        // Push id 42 is also the notification id looked up here.
        await("notification", () -> shadowNotifications().getNotification(42) != null);
        Notification notification = shadowNotifications().getNotification(42);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your bill is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        await("received event", () -> received.contains("received 42"));
        // One received push raises the badge count from 0 to 1.
        assertEquals(1, SharedPreferenceUtil.getInstance(app()).getBadgeCount());
    }

    @Test
    public void anImagePushShowsItsPictureWhetherOrNotTheImageIsCached() throws Exception {
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_ONLY);
        // A 40x40 PNG is written to a temp file, and its path is sent in the media field with type
        // image.
        File image = File.createTempFile("media", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the first push loads the image, the second finds it in the image cache
        for (int id : new int[] {43, 44}) {
            Melrerel.instance().getAdapter().setRemoteMessage(new RemoteMessage.Builder("sender@fcm").addData("id", String.valueOf(id))
                    .addData("title", "Offer").addData("alert", "See the picture").addData("sendout_id", "55")
                    .addData("type", "image").addData("media", image.getPath()).build());
            await("notification " + id, () -> shadowNotifications().getNotification(id) != null);
            // Both passes must attach a picture, so the cached path is checked as well as the
            // loading one.
            assertNotNull(shadowNotifications().getNotification(id).extras.get(Notification.EXTRA_PICTURE));
        }
    }

    @Test
    public void openingAndDismissingLowerTheBadgeAndTheDismissIsReported() throws Exception {
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_ONLY);
        Melrerel.instance().getAdapter().setRemoteMessage(push("7", "A", "first"));
        Melrerel.instance().getAdapter().setRemoteMessage(push("8", "B", "second"));
        await("two notifications", () -> shadowNotifications().size() == 2);
        // Each received push adds one to the badge, so two pushes give 2.
        assertEquals(2, SharedPreferenceUtil.getInstance(app()).getBadgeCount());

        // The saved intent inside notification 7's content PendingIntent is what a tap would
        // deliver; building TransparentActivity with it plays that tap.
        Intent open = shadowOf(shadowNotifications().getNotification(7).contentIntent).getSavedIntent();
        Robolectric.buildActivity(TransparentActivity.class, open).create();
        await("opened", () -> received.contains("opened 7"));
        // Opening push 7 lowers the badge from 2 to 1; dismissing push 8 below lowers it to 0.
        assertEquals(1, SharedPreferenceUtil.getInstance(app()).getBadgeCount());

        shadowNotifications().getNotification(8).deleteIntent.send();
        await("dismissed", () -> received.contains("dismissed 8"));
        assertEquals(0, SharedPreferenceUtil.getInstance(app()).getBadgeCount());
        // Exactly one PushEvent is expected, with type DISMISS, pushId 8 and the sendoutId 55
        // carried by the push.
        await("dismiss reported", () -> server.reports("PushEvent").size() == 1);
        JsonObject event = server.reports("PushEvent").get(0).getAsJsonObject("event");
        assertEquals("DISMISS", event.get("type").getAsString());
        assertEquals(8, event.get("pushId").getAsLong());
        assertEquals(55, event.get("sendoutId").getAsLong());
    }

    @Test
    public void backgroundOnlyShowsNothingInTheForegroundButBothModesDo() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_ONLY);
        // the tracker counts activities started after engage
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Melrerel.instance().getAdapter().isForeground());

        Melrerel.instance().getAdapter().setRemoteMessage(push("5", "T", "in the foreground"));
        await("received event", () -> received.contains("received 5"));
        // With an activity in front, BACKGROUND_ONLY still delivers the received event but posts
        // no notification.
        assertEquals(0, shadowNotifications().size());

        // The mode is changed on the live config, and the next push follows it without engaging
        // again.
        Melrerel.instance().getAdapter().getConfig().notificationMode = NotificationMode.BACKGROUND_AND_FOREGROUND;
        Melrerel.instance().getAdapter().setRemoteMessage(push("6", "T", "in the foreground"));
        await("notification", () -> shadowNotifications().getNotification(6) != null);
    }

    @Test
    public void aMalformedPushIsDropped() throws Exception {
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_AND_FOREGROUND);

        // Neither the non-numeric id nor the empty alert produces a notification, a received event
        // or a badge increment; only push 10 gets through.
        Melrerel.instance().getAdapter().setRemoteMessage(push("not-a-number", "T", "text"));
        Melrerel.instance().getAdapter().setRemoteMessage(push("9", "T", ""));
        Melrerel.instance().getAdapter().setRemoteMessage(push("10", "T", "valid"));

        await("the valid one", () -> shadowNotifications().getNotification(10) != null);
        // The await covers only push 10; these exact counts also show that the two earlier pushes
        // added nothing.
        assertEquals(1, shadowNotifications().size());
        assertEquals("[received 10]", received.toString());
        assertEquals(1, SharedPreferenceUtil.getInstance(app()).getBadgeCount());
    }
}
