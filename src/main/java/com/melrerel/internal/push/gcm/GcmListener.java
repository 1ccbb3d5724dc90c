/*
 * Receives GCM push messages and parses them into PushData. When the app is in the background, it
 * posts a notification once the SDK reports initialisation complete and push enabled. Every valid
 * message is reported as received through PushHelper, whether or not a notification is shown. The
 * notification comes from the configured PushNotificationFactory, or from a minimal fallback when
 * the factory throws. It is given auto-cancel, a content intent that starts PushOpenIntentService
 * with the message and a routing extra taken from its open uri, and a delete intent from
 * PushHelper. The message id, narrowed to int, serves as the notification id and as the request
 * code of both pending intents.
 */
package com.melrerel.internal.push.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrerel.MelrerelSdk;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.push.PushDataParser;
import com.melrerel.internal.push.PushHelper;
import com.melrerel.internal.push.PushOpenIntentService;
import com.melrerel.internal.service.MelrerelEngine;
import com.melrerel.push.PushData;
import com.melrerel.push.PushNotificationFactory;
import com.melrerel.push.PushSoundResolver;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmListener extends GcmListenerService {
    Logger appLogger = LoggerFactory.getAppLogger();
    Logger pushLogger = LoggerFactory.getPushLogger();

    private void trackPushReceived(final PushData data) {
        new PushHelper(this).onPushReceived(data);
    }

    private void showNotification(PushData data, Notification notification) {
        pushLogger.debug("Show notification", notification);

        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        // On Android O and above this registers a second channel before notifying; creating a
        // channel whose id already exists does not add another one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("someNotificationId", "My Notifications", importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The id is narrowed to int, and a later message with the same int id replaces the
        // notification shown under it.
        notificationManager.notify((int) data.id, notification);
    }

    private void postNotification(PushData data) {
        @SuppressWarnings({"ConstantConditions"}) PushNotificationFactory factory = MelrerelEngine.getInstance().getConfig().getNotificationFactory();
        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // starting from Android O (api 26) all notifications are handled by channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id_001";
            String cNameString = "Mapp cloud Push Notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, cNameString, importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            notificationChannel.setDescription("Push Notifications for Mapp Cloud");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            // The channel's sound comes from the message's sound field. The app cannot change a
            // channel's sound once the channel exists, so the value from the message that first
            // created channel_id_001 is the one kept.
            Uri path = new PushSoundResolver(this).getSoundUri(data.sound);
            notificationChannel.setSound(path, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        Notification notification;
        try {
            appLogger.debug("Creating notification");
            // Any exception from the factory switches to createFallbackNotification, so a factory
            // failure still yields a notification.
            notification = factory.createNotification(data);
        } catch (Exception e) {
            pushLogger.error("Can't create notification", e.getMessage());
            appLogger.error(e);
            notification = createFallbackNotification(data);
        }
        // The factory may return null, and then nothing is shown.
        if (notification != null) {
            //create the default pending intent
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = createContentIntent(data);
            notification.deleteIntent = createDeleteIntent(data);

            showNotification(data, notification);
        } else {
            appLogger.debug("Notification is null");
        }
    }


    private boolean isAppInForeground() {
        MelrerelEngine engine = MelrerelEngine.getInstance();
        // With no engine yet, the app counts as being in the background, so a notification may
        // still be posted later.
        return engine != null && engine.isAppInForeground();
    }

    private Notification createFallbackNotification(PushData data) {
        int icon = getApplicationInfo().icon;
        // The fallback uses the application icon, the message text as ticker and the current time
        // as timestamp.
        Notification notification = new Notification(icon, data.message, System.currentTimeMillis());

        return notification;
    }

    private PendingIntent createContentIntent(PushData data) {
        Uri pushOpenUri = data.openUri;

        Intent pushOpenIntent = new Intent(this, PushOpenIntentService.class);
        pushOpenIntent.putExtra("push_message_data", data);
        appLogger.debug("pushOpenUri", pushOpenUri);
        if (pushOpenUri != null) {
            String uriStr = pushOpenUri.toString();
            if (!TextUtils.isEmpty(uriStr)) {
                // Only the first matching marker is used, and the order matters.
                // "apx_url_internal" is tested before "apx_url", which it contains. For
                // "apx_url_internal/page" the internal branch stores "/page", whereas testing
                // "apx_url" first would have stored "_internal/page" for the browser.
                if (uriStr.contains("apx_aid")) {
                    // replaceAll reads the marker as a regular expression, but these markers hold
                    // only letters and underscores, so every literal occurrence is removed.
                    String fallBackUri = uriStr.replaceAll("apx_aid", "");
                    pushOpenIntent.putExtra("push_open_playstore", fallBackUri);
                } else if (uriStr.contains("apx_dpl")) {
                    String fallBackUri = uriStr.replaceAll("apx_dpl", "");
                    pushOpenIntent.putExtra("push_open_deeplink", fallBackUri);
                } else if (uriStr.contains("apx_inbox")) {
                    String fallBackUri = uriStr.replaceAll("apx_inbox", "");
                    pushOpenIntent.putExtra("push_open_inbox_activity", fallBackUri);
                } else if (uriStr.contains("apx_url_internal")) {
                    // Code for Inapp Browser
                    String fallBackUri = uriStr.replaceAll("apx_url_internal", "");
                    pushOpenIntent.putExtra("push_open_landing_page_activity", fallBackUri);
                } else if (uriStr.contains("apx_url")) {
                    // Code to open URL inside a device browser
                    String fallBackUri = uriStr.replaceAll("apx_url", "");
                    pushOpenIntent.putExtra("push_open_browser", fallBackUri);
                }
            }
        }


        // Because of FLAG_UPDATE_CURRENT and the id-based request code, a later message with the
        // same int id overwrites this intent's extras.
        PendingIntent contentIntent = PendingIntent.getService(this, (int) data.id, pushOpenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }


    private PendingIntent createDeleteIntent(PushData data) {
        Intent deleteIntent = new PushHelper(this).getDeleteIntent(data);
        // This broadcast is sent when the user dismisses the notification.
        return PendingIntent.getBroadcast(this, (int) data.id, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    public void onMessageReceived(String from, final Bundle bundle) {
        super.onMessageReceived(from, bundle);
        final PushData pushData = new PushDataParser().parse(bundle);
        pushLogger.info("Push message received", pushData);

        appLogger.debug("Raw received data", bundle);

        // Invalid messages return before tracking, so only valid ones are reported as received.
        if (!pushData.isValid()) {
            appLogger.debug("invalid message, ignoring", bundle);
            return;
        }

        // In the foreground no notification is posted, but the message is still tracked below.
        if (isAppInForeground()) {
            pushLogger.debug("App is in foreground, ignore notification");
        } else {
            final MelrerelSdk.MelrerelCallback callback = new MelrerelSdk.MelrerelCallback() {
                @Override
                public void onComplete(boolean success, Exception e) {
                    // The callback may run after this method has returned, and it posts only if
                    // initialisation succeeded and push is enabled at that moment.
                    if (success && MelrerelSdk.getInstance().isPushEnabled()) {
                        postNotification(pushData);
                    }
                }
            };
            MelrerelSdk.getInstance().addInitListener(callback);
        }

        // Runs without waiting for the init callback.
        trackPushReceived(pushData);
    }
}
