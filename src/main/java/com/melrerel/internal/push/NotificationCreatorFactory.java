/*
 * Maps the push's type string to a new creator on each call. Music gets the player notification,
 * gif, image and video share the video creator, and any other or missing type gets the default
 * text notification.
 */
package com.melrerel.internal.push;

import android.content.Context;

import com.melrerel.internal.push.notification.DefaultNotificationCreatorCompat;
import com.melrerel.internal.push.notification.MusicPlayerNotificationCreatorCompat;
import com.melrerel.internal.push.notification.VideoNotificationCreatorCompat;
import com.melrerel.push.NotificationCreator;
import com.melrerel.push.PushData;

/**
 * Picks the notification creator for a push by its rich type.
 */
public class NotificationCreatorFactory {

    private final Context context;

    public NotificationCreatorFactory(Context context) {
        this.context = context;
    }

    public NotificationCreator getDefaultNotificationCreator() {
        return new DefaultNotificationCreatorCompat(context);
    }

    public NotificationCreator getRichNotificationCreator(PushData pushData) {
        // Calling equals on the constant lets a null type fall through to the default creator
        // instead of throwing.
        if (RichType.MUSIC.getValue().equals(pushData.type)) {
            return new MusicPlayerNotificationCreatorCompat(context);
        }
        if (RichType.GIF.getValue().equals(pushData.type) || RichType.IMAGE.getValue().equals(pushData.type)
                || RichType.VIDEO.getValue().equals(pushData.type)) {
            return new VideoNotificationCreatorCompat(context);
        }
        return getDefaultNotificationCreator();
    }
}
