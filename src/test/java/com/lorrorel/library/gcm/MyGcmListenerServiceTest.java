/*
 * Checks that MyGcmListenerService posts a notification only while a session id is set and only
 * for a push that carries a "uri". Tapping that notification opens MainActivity and passes the uri
 * on as its START_TARGET extra.
 */
package com.lorrorel.library.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.myumobile.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    @After
    public void tearDown() {
        // sessionId is static and this test sets it, so it is reset here to keep later tests
        // logged out.
        ResponseChecker.sessionId = "";
    }

    /**
     * Builds the push payload with the two keys the service reads; a null uri is stored as a null
     * string value.
     */
    private static Bundle push(String message, String uri) {
        Bundle data = new Bundle();
        data.putString("message", message);
        data.putString("uri", uri);
        return data;
    }

    @Test
    public void aPushWhileLoggedInPostsANotificationThatOpensHomeAtItsTarget() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();

        service.onMessageReceived("1234", push("Your bill is ready.", ".activity.BillPaymentActivity"));
        // With an empty session id the push is ignored and nothing is posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        ResponseChecker.sessionId = "a-session";
        service.onMessageReceived("1234", push("Your bill is ready.", ".activity.BillPaymentActivity"));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your bill is ready.", shadowOf(posted.get(0)).getContentText().toString());
        // The saved intent inside the PendingIntent is what would start when the user taps the
        // notification.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(".activity.BillPaymentActivity", open.getStringExtra(AppKeys.START_TARGET));

        // a push without its uri is dropped
        manager.cancelAll();
        // cancelAll above cleared the earlier notification, so this check sees only the uri-less
        // push.
        service.onMessageReceived("1234", push("No link.", null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
