package com.melrerel.push;

import android.app.Notification;

import com.melrerel.internal.push.NotificationCallback;

public interface NotificationCreator {

    Notification createNotification(PushData pushData);

    /**
     * Builds the notification when its media is loaded and hands it, or null, to the callback.
     */
    void createAssignNotification(PushData pushData, NotificationCallback callback);
}
