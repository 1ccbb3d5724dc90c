/*
 * Receives a built notification from createAssignNotification.
 */
package com.melrerel.internal.push;

import android.app.Notification;

public interface NotificationCallback {

    void onNotificationCreated(Notification notification);
}
