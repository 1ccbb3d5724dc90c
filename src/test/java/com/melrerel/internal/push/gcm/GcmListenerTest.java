/*
 * Checks GcmListener after engaging the SDK. A bundle with id, title and alert yields notification
 * 31 and exactly one PUSH_RECEIVED broadcast, while a bundle holding only an id yields neither.
 */
package com.melrerel.internal.push.gcm;

import static com.melrerel.SdkTestSupport.app;
import static com.melrerel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrerel.SdkTestSupport;
import com.melrerel.push.NotificationMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pushserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GcmListenerTest {

    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGcmMessagePostsTheNotificationAndTracksIt() throws Exception {
        // The server is started inside the test and stopped in tearDown.
        server = SdkServer.start(0);
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_ONLY);
        Bundle message = new Bundle();
        message.putString("id", "31");
        message.putString("title", "Top-up");
        message.putString("alert", "Your top-up is done");
        Bundle invalid = new Bundle();
        invalid.putString("id", "32");

        GcmListener listener = Robolectric.setupService(GcmListener.class);
        // The id-only bundle goes first; the counts below show it leaves no notification and no
        // broadcast.
        listener.onMessageReceived("sender", invalid);
        listener.onMessageReceived("sender", message);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", () -> shadowOf(manager).getNotification(31) != null);
        Notification notification = shadowOf(manager).getNotification(31);
        assertEquals("Your top-up is done", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, shadowOf(manager).size());
        int received = 0;
        // Scans the intents broadcast through the application and counts only those with the
        // PUSH_RECEIVED action.
        for (Intent broadcast : shadowOf(app()).getBroadcastIntents()) {
            if ("com.melrerel.PUSH_RECEIVED".equals(broadcast.getAction())) received++;
        }
        assertEquals(1, received);
    }
}
