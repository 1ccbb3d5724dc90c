/*
 * Builds a text notification on the channel Constants.getChennal picks for the push's sound. The
 * helper supplies the title, icon, sound and defaults, and the alert serves as both collapsed and
 * expanded text; the manifest colour is added when set. createAssignNotification builds
 * synchronously and hands the result straight to the callback.
 */
package com.melrerel.internal.push.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.melrerel.internal.push.NotificationCallback;
import com.melrerel.internal.util.Constants;
import com.melrerel.push.PushData;

/**
 * A plain push: title, text and the expanded text.
 */
public class DefaultNotificationCreatorCompat extends BaseNotificationCreator {

    public DefaultNotificationCreatorCompat(Context context) {
        super(context);
    }

    @Override
    public Notification createNotification(PushData pushData) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.getChennal(context, pushData.sound))
                .setContentTitle(helper.getTitle(pushData))
                .setContentText(pushData.alert)
                .setSmallIcon(helper.getNotificationIcon())
                .setSound(helper.getSoundResourceUri(pushData.sound))
                .setDefaults(helper.getDefaults(pushData.sound))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helper.getBigText(pushData)));
        int color = helper.getMetaColor();
        // A colour of 0 means none was configured, so the builder keeps its own colour.
        if (color != 0) builder.setColor(color);
        return builder.build();
    }

    @Override
    public void createAssignNotification(PushData pushData, NotificationCallback callback) {
        callback.onNotificationCreated(createNotification(pushData));
    }
}
