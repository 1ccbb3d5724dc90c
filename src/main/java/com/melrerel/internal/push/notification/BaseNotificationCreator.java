/*
 * Gives each creator the application context and a NotificationHelper that supplies the builder's
 * pieces. These are the title with the app label as fallback, the small icon from manifest
 * meta-data or the app icon, the accent colour, a custom sound URI and the defaults that suit it.
 * Meta-data is read again on each call, and a missing or unreadable block counts as empty.
 */
package com.melrerel.internal.push.notification;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrerel.internal.util.Util;
import com.melrerel.push.NotificationCreator;
import com.melrerel.push.PushData;

/**
 * The parts every notification creator shares: the context and a helper that reads the app's
 * icon, colour and sounds.
 */
public abstract class BaseNotificationCreator implements NotificationCreator {

    protected final Context context;
    protected final NotificationHelper helper;

    public BaseNotificationCreator(Context context) {
        // Only the application context is kept, so a creator made from an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
        this.helper = new NotificationHelper(this.context);
    }

    public static class NotificationHelper {

        /**
         * Optional manifest meta-data of the app: the small icon and the accent colour.
         */
        static final String META_ICON = "com.melrerel.notification_icon";
        static final String META_COLOR = "com.melrerel.notification_color";

        private final Context context;

        NotificationHelper(Context context) {
            this.context = context;
        }

        public CharSequence getTitle(PushData pushData) {
            // A null or empty push title falls back to the app's label.
            return !TextUtils.isEmpty(pushData.title) ? pushData.title
                    : context.getApplicationInfo().loadLabel(context.getPackageManager());
        }

        public int getAppIcon() {
            return context.getApplicationInfo().icon;
        }

        public Bitmap getLargeIcon() {
            return null;
        }

        public Uri getSoundResourceUri(String sound) {
            return Util.getSoundResourceUri(sound, context);
        }

        /**
         * A push with its own sound keeps lights and vibration by default, not the sound.
         */
        public int getDefaults(String sound) {
            // When Util finds no sound resource, DEFAULT_ALL also brings the system's default
            // sound.
            return getSoundResourceUri(sound) != null
                    ? Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE : Notification.DEFAULT_ALL;
        }

        public CharSequence getBigText(PushData pushData) {
            return pushData.alert;
        }

        public int getNotificationIcon() {
            // getInt returns 0 for a missing key, and 0 here means no custom icon was set.
            int icon = getMetaData().getInt(META_ICON);
            return icon != 0 ? icon : getAppIcon();
        }

        public int getMetaColor() {
            // A result of 0 means no colour was configured; the creators then skip setColor.
            return getMetaData().getInt(META_COLOR);
        }

        private Bundle getMetaData() {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Returning Bundle.EMPTY makes every lookup yield 0 when there is no meta-data.
                return info.metaData != null ? info.metaData : Bundle.EMPTY;
            } catch (PackageManager.NameNotFoundException e) {
                return Bundle.EMPTY;
            }
        }
    }
}
