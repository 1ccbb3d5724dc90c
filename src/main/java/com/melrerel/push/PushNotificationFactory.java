/*
 * Builds the Notification shown for one push.
 */
package com.melrerel.push;

import android.app.Notification;

public interface PushNotificationFactory {

    Notification createNotification(PushData pushData);
}
