/*
 * Turns incoming Firebase Cloud Messaging messages into either silent-push broadcasts or posted
 * system notifications. onMessageReceived parses the message into PushData and sends
 * content-available messages to silent handling. For a valid visible message it checks the
 * configured NotificationMode before calling triggerPushNotification. That method raises the
 * stored badge count at once and waits for SDK init to succeed before building. Building picks a
 * creator by rich type, falls back to a plain notification when needed, then setNotification
 * attaches open, dismiss and button PendingIntents and badge data before posting; the notification
 * field is overwritten on every build.
 */
package com.melrerel.internal.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.melrerel.Melrerel;
import com.melrerel.internal.badge.ShortcutBadger;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.push.buttons.Button;
import com.melrerel.internal.push.buttons.category.Category;
import com.melrerel.internal.push.notification.audioPlayer.AudioPlayerListener;
import com.melrerel.internal.service.MelrerelServiceAdapter;
import com.melrerel.internal.ui.TransparentActivity;
import com.melrerel.internal.ui.UiUtils;
import com.melrerel.internal.util.Constants;
import com.melrerel.internal.util.ResultCallback;
import com.melrerel.internal.util.SharedPreferenceUtil;
import com.melrerel.internal.util.Util;
import com.melrerel.push.NotificationCreator;
import com.melrerel.push.NotificationMode;
import com.melrerel.push.PushData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class FcmRender {

    /**
     * Extra keys written by getIntent: the button title goes under KEY_BUTTON_CLICK (null for a
     * tap on the notification body) and the button position under KEY_NUMBER (0 for a body tap).
     */
    public static final String KEY_BUTTON_CLICK = "button_click";
    public static final String KEY_NUMBER = "apx_button_number";
    /**
     * Markers searched for inside a target URL by getIntent, which strips the marker and picks the
     * routing extra; KEY_URL is a prefix of KEY_URL_INTERNAL, so the internal check has to run
     * before the plain URL check.
     */
    public static final String KEY_DEEP_LINK = "apx_dpl";
    public static final String KEY_APP_PACKAGE = "apx_aid";
    public static final String KEY_INBOX = "apx_inbox";
    public static final String KEY_APP_DESTROY_PUSH = "apx_destroy_push";
    public static final String KEY_URL_INTERNAL = "apx_url_internal";
    public static final String KEY_URL = "apx_url";
    private final MelrerelServiceAdapter melrerelServiceAdapter;

    /**
     * Notification message from FCM
     */
    private Notification notification;

    private static final String TAG = FcmRender.class.getName();
    private final Logger devLog = LoggerFactory.getDevLogger();
    private final Logger log = LoggerFactory.getLogger();
    /**
     * Application context, so a long-lived renderer never holds on to an Activity; all system
     * services, broadcasts and PendingIntents use it.
     */
    private final Context appContext;

    public FcmRender(Context context, MelrerelServiceAdapter melrerelServiceAdapter) {
        appContext = context.getApplicationContext();
        // This adapter serves createAndScheduleNotification and isForeground; onNewToken and
        // onMessageReceived check the adapter passed to them instead.
        this.melrerelServiceAdapter = melrerelServiceAdapter;
    }

    /**
     * A null adapter means the SDK was never engaged, so the token is dropped and only an error is
     * logged.
     */
    public void onNewToken(MelrerelServiceAdapter melrerelServiceAdapter, String token) {
        if (melrerelServiceAdapter != null) {
            melrerelServiceAdapter.refreshPushTokenFCM(token);
        } else {
            LoggerFactory.getLogger().e("Melrerel.engage() should be called in Application.onCreate() method");
        }
    }

    public void onMessageReceived(MelrerelServiceAdapter melrerelServiceAdapter, RemoteMessage message) {


        if (melrerelServiceAdapter != null) {
            logRemoteMessage(message);
            PushData data = getData(message);
            log.i("Push message received", data);

            // Boolean.TRUE.equals treats a null flag as false. Silent pushes whose silentType
            // contains "sys" are handled inside the SDK; null or any other type goes to the app as
            // broadcasts.
            if (Boolean.TRUE.equals(data.contentAvailable)) {
                if (data.silentType == null) {
                   silentPushforClientRecived(data);
                } else if (data.silentType.contains("sys")) {
                    silentMessage(data);

                } else {
                   silentPushforClientRecived(data);
                }


            } else {

                // Invalid visible messages are dropped without a received event.
                if (!data.isMessageValid()) {
                    devLog.d("invalid message, ignoring", message);
                } else {
                    NotificationMode notificationMode = melrerelServiceAdapter.getConfig().notificationMode;
                    log.i("Notification mode", notificationMode);
                    // BACKGROUND_ONLY posts only while the app is not in the foreground,
                    // BACKGROUND_AND_FOREGROUND always posts, and any other mode posts nothing;
                    // the received event is sent for every valid message regardless.
                    if (NotificationMode.BACKGROUND_ONLY == notificationMode && !isForeground()) {
                        triggerPushNotification(data);
                    } else if (NotificationMode.BACKGROUND_AND_FOREGROUND == notificationMode) {
                        triggerPushNotification(data);
                    }
                    sendPushReceivedEvent(data);
                }
            }
        } else {
            LoggerFactory.getLogger().e("Melrerel.engage() should be called in Application.onCreate() method");
        }
    }

    /**
     * A new factory is built for every call; no parsing state is kept between messages.
     */
    public PushData getData(RemoteMessage message) {
        return new PushDataFactory().createFCM(message);
    }


    /**
     * Fetches the token asynchronously. The callback runs only on success and only if it is
     * non-null; a failure is only logged, so the callback is never invoked then.
     */
    public void getFcmToken(final ResultCallback<String> callback) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        if (callback != null) {
                            String token = instanceIdResult.getToken();
                            callback.onResult(token);
                        }
                    }
                }).addOnFailureListener(e -> devLog.e(e));
    }

    private void triggerPushNotification(final PushData pushData) {
        //we need to increment badge count immediately
        final SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(appContext);
        // If stored count is 3 it becomes 4 now, even if init later fails and no notification is
        // shown.
        int badgeJustAfterUpdate = sharedPreferenceUtil.getBadgeCount() + 1;
        sharedPreferenceUtil.setBadgeCount(badgeJustAfterUpdate);

        //we will create and schedule notification only if engage is ok
        Melrerel.OnInitCompletedListener listener = new Melrerel.OnInitCompletedListener() {
            @Override
            public void onInitCompleted(boolean success, Exception error) {
                if (success) {
                    createAndScheduleNotification(pushData);
                }
            }
        };
        // Building waits on the SDK init listener; when init reports failure nothing is posted.
        Melrerel.instance().addInitListener(listener);
    }

    private void sendPushReceivedEvent(PushData data) {
        // Broadcast for visible pushes, sent after the notification is queued, whether or not it
        // is shown.
        new PushBroadcastSender(appContext).sendReceived(data);
    }

    /**
     * Sends the received broadcast first and then the silent one, so a receiver's onPushReceived
     * and onSilentPush hooks both fire for the same data.
     */
    private void silentPushforClientRecived(PushData data) {
        new PushBroadcastSender(appContext).sendReceived(data);
        new PushBroadcastSender(appContext).setSilentPush(data);
    }

    private void createAndScheduleNotification(final PushData pushData) {
        // Default creator, captured before the type-specific lookup below can replace the creator
        // stored in PushManager.
        final NotificationCreator notificationCreator = melrerelServiceAdapter.getPushManager().getNotificationCreator();
        // Reset so a notification from an earlier push is never reposted if this build fails.
        notification = null;
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 every notification needs a channel; this one is created with high importance
        // only when the system does not have it yet.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = manager.getNotificationChannel("channel_id_001");
            if (channel == null) {
                final String CHANNEL_ID = "channel_id_001";
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        "Mapp notification channel",
                        NotificationManager.IMPORTANCE_HIGH));
            }
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            if (!TextUtils.isEmpty(pushData.sound)) {
                Uri ringtoneUri = Util.getSoundResourceUri(pushData.sound, appContext);
                if (ringtoneUri != null) {
                    // The sound is applied only when the channel already existed; right after
                    // creation the local variable is still null.
                    if (channel != null) {
                        channel.setSound(ringtoneUri, audioAttributes);
                    }
                }
            }

        }

        if (pushData.type != null) {
            // Asking for a rich creator also replaces the creator stored in PushManager, so later
            // default lookups return it.
            NotificationCreator notificationCreator1 = melrerelServiceAdapter.getPushManager().getNotificationCreator(pushData);
            if (pushData.type.equals(RichType.MUSIC.getValue())) {

                // A dismiss broadcast goes to the audio player first, so any music notification
                // still playing is stopped before the new one is built synchronously.
                releaseMediaPlayer(pushData);
                notification = notificationCreator1.createNotification(pushData);
                if (notification == null) {
                    notification = createFallbackNotification(pushData);
                }
                setNotification(notification, pushData);

            } else {

                // Non-music rich types build asynchronously; the callback stores the result and
                // posts it, or posts the fallback when the creator yields null.
                notificationCreator1.createAssignNotification(pushData, new NotificationCallback() {
                    @Override
                    public void onNotificationCreated(Notification notification) {
                        if (notification != null) {
                            FcmRender.this.notification = notification;
                            FcmRender.this.setNotification(notification, pushData);
                        } else {
                            FcmRender.this.setNotification(createFallbackNotification(pushData), pushData);
                        }
                    }
                });
            }

        } else {
            // Only exceptions switch to the fallback here; a creator that returns null leads
            // setNotification to just log and post nothing.
            try {
                devLog.d("Creating notification");
                notification = notificationCreator.createNotification(pushData);
            } catch (Exception e) {
                log.e("Can't create notification", e.getMessage());
                devLog.e(e);
                notification = createFallbackNotification(pushData);
            }

            setNotification(notification, pushData);
        }

    }

    private void setNotification(Notification notification, PushData pushData) {
        if (notification != null) {
            // Auto-cancel removes the notification once its content intent is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Music notifications keep the content intent set by their own creator.
            if (!RichType.MUSIC.getValue().equals(pushData.type)) {
                notification.contentIntent = getPushOpenIntent(pushData);
            }
            notification.deleteIntent = getPushDismissedIntent(pushData);

            if (pushData.buttonList != null && pushData.buttonList.size() > 0) {
                // SDK button actions come first and any actions the creator set are appended after
                // them.
                List<Notification.Action> actionList = getActions(pushData, appContext);
                if (notification.actions != null) {
                    actionList.addAll(Arrays.asList(notification.actions));
                }
                notification.actions = listToArray(actionList);
            }
            // -1 means the payload carries no badge number.
            if (pushData.badgeNumber != -1) {
                notification.number = pushData.badgeNumber;
            }
            setNotificationBadge(notification, pushData);
            scheduleNotification(pushData, notification);
        } else {
            devLog.d("Notification is null");
        }
    }

    private Notification.Action[] listToArray(List<Notification.Action> actionList) {
        // A presized array lets toArray fill it in place and return it.
        Notification.Action[] actions = new Notification.Action[actionList.size()];
        return actionList.toArray(actions);
    }

    private void scheduleNotification(PushData pushData, Notification notification) {
        log.d("Show notification", notification);
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Music always uses id 1100, so a new music push replaces the previous one; other pushes
        // use their id, narrowed to int.
        if (RichType.MUSIC.getValue().equals(pushData.type)) {
            notificationManager.notify(1100, notification);
        } else {
            devLog.d("Created notification with id " + (int) pushData.id);
            notificationManager.notify((int) pushData.id, notification);
        }
    }

    /**
     * Applies the stored count to both the notification and the launcher icon, without regard to
     * payload or API level.
     */
    private void setNotificationBadge(Notification notification) {
        final SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(appContext);
        int badgeCount = sharedPreferenceUtil.getBadgeCount();
        ShortcutBadger.applyNotification(appContext, notification, badgeCount);
        ShortcutBadger.applyCount(appContext, badgeCount);
    }

    /**
     * An explicit badge number overrides the stored count. Below API 26 a badge is always applied;
     * from 26 only an explicit one is. Example: stored 4 with badgeNumber -1 on API 30 applies
     * nothing, while badgeNumber 7 applies 7.
     */
    private void setNotificationBadge(Notification notification, PushData pushData) {
        final SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(appContext);
        int badgeCount = sharedPreferenceUtil.getBadgeCount();
        if (pushData.badgeNumber != -1) {
            badgeCount = pushData.badgeNumber;
        }
        if (Build.VERSION.SDK_INT < 26 || pushData.badgeNumber != -1) {
            ShortcutBadger.applyNotification(appContext, notification, badgeCount);
            ShortcutBadger.applyCount(appContext, badgeCount);
        }

    }

    /**
     * Minimal notification with the app icon, the alert text and the current time, on the channel
     * Constants.getChennal picks for the push sound.
     */
    private Notification createFallbackNotification(PushData pushData) {
        int smallIconId = appContext.getApplicationInfo().icon;

        String contentText = pushData.alert;
        long when = System.currentTimeMillis();


        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, Constants.getChennal(appContext, pushData.sound))
                .setContentText(contentText)
                .setSmallIcon(smallIconId)
                .setWhen(when);

        if (pushData.badgeNumber != -1) {
            builder.setNumber(pushData.badgeNumber);
        }

        return builder.build();
    }

    private boolean isForeground() {
        // False when no adapter was given.
        return melrerelServiceAdapter != null && melrerelServiceAdapter.isForeground();
    }

    private PendingIntent getPushOpenIntent(PushData pushData) {
        Uri actionUri = pushData.actionUri;
        // A body tap uses position 0 and no title, so it shares the plain request code of the push
        // id.
        return getIntent(pushData, actionUri != null ? actionUri.toString() : null, 0, false, null);
    }

    /**
     * Every tap opens TransparentActivity with the push data and one routing extra. The request
     * code is id + pos*10000, for example id 42 with button 2 gives 20042, so each button keeps
     * its own PendingIntent instead of overwriting the others under FLAG_UPDATE_CURRENT. Above
     * Android R, FLAG_IMMUTABLE is added because newer Android requires the mutability to be
     * stated.
     */
    @NonNull
    private PendingIntent getIntent(PushData pushData, String targetUrl, int pos, boolean isDestructive, String title) {
        Intent intent = new Intent(appContext, TransparentActivity.class);
        intent.putExtra("push_message_data", pushData);
        if (targetUrl != null) {
            if (!TextUtils.isEmpty(targetUrl)) {
                if (targetUrl.contains(KEY_APP_PACKAGE)) {

                    String openPlayStore = targetUrl.replaceAll(KEY_APP_PACKAGE, "");
                    try {
                        if (!openPlayStore.contains("https://play.google.com/store")) {
                            intent.putExtra("push_open_playstore", "market://details?id=" + openPlayStore);
                        } else {

                            intent.putExtra("push_open_playstore", openPlayStore);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        intent.putExtra("push_open_playstore", "https://play.google.com/store/apps/details?id=" + openPlayStore);
                    }
                } else if (targetUrl.contains(KEY_DEEP_LINK)) {
                    intent.putExtra("push_open_deeplink", targetUrl.replaceAll(KEY_DEEP_LINK, ""));
                } else if (targetUrl.contains(KEY_INBOX)) {
                    intent.putExtra("push_open_inbox_activity", targetUrl.replaceAll(KEY_INBOX, ""));

                } else if (targetUrl.contains(KEY_URL_INTERNAL)) {
                    intent.putExtra("push_open_landing_page_activity", targetUrl.replaceAll(KEY_URL_INTERNAL, ""));
                } else if (targetUrl.contains(KEY_URL)) {
                    intent.putExtra("push_open_browser", targetUrl.replaceAll(KEY_URL, ""));
                } else if (targetUrl.contains(KEY_APP_DESTROY_PUSH)) {
                    // The destroy marker is passed with the URL unstripped.
                    intent.putExtra("push_destroy", targetUrl);
                }
                // The destructive flag is written only for a non-empty target; otherwise the
                // activity finds no such extra.
                intent.putExtra("destructive", isDestructive);
            }
        }
        intent.putExtra(KEY_NUMBER, pos);
        intent.putExtra(KEY_BUTTON_CLICK, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return PendingIntent.getActivity(appContext, (int) pushData.id + pos * 10000, intent,
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    }

    private PendingIntent getPushDismissedIntent(PushData pushData) {
        // Uses the push id as request code; it does not clash with the open intent because one is
        // a broadcast and the other an activity.
        Intent intent = new PushBroadcastSender(appContext).getDismissedBroadcastForLocal(pushData);
        return PendingIntent.getBroadcast(appContext, (int) pushData.id, intent, Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @SuppressWarnings("unused")
    private boolean isWebUrl(Uri url) {
        String scheme = url.getScheme();
        return TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme);
    }

    @SuppressWarnings("unused")
    private String getPushOpenActivity() {
        return UiUtils.getDefaultActivityName(appContext);
    }


    private void silentMessage(PushData pushData) {
        devLog.d("onSilentPush");
        // System silent pushes are handed to SilentPush and never reach the app's receivers.
        SilentPush.silentMessage(pushData);
    }

    /**
     * Pairs the buttons of the locally stored category with the payload's button list by index,
     * with positions counted from 1. Titles use pushData.language, and no action is built without
     * both a category and a button list.
     */
    protected List<Notification.Action> getActions(PushData pushData, Context ctx) {
        List<Notification.Action> actionList = new ArrayList<>();

        Category category = null;
        String category_id = pushData.category;

        if (category_id != null && !category_id.isEmpty()) {
            category = Util.getCategory(ctx, category_id);
        }
        List<Button> buttons = pushData.buttonList;
        if (category != null && buttons != null) {

            int i = 0;
            for (com.melrerel.internal.push.buttons.category.Button button : category.getButtons()) {
                String foreground_action = "";
                boolean isDestructive = false;
                try {
                    // A missing payload button or a null action is swallowed, leaving an empty
                    // target (no routing extra) and a non-destructive button; because the action
                    // is read first, such a failure also skips the destructive lookup.
                    foreground_action = buttons.get(i).getFgAction().getOneAction();
                    isDestructive = button.getIsDestructive();
                } catch (Exception ignore) {
                }
                PendingIntent buttonIntent = getIntent(pushData, foreground_action, ++i, isDestructive, button.getTitle(pushData.language));

                // Icon 0 adds no icon to the action.
                actionList.add(new Notification.Action(0, button.getTitle(pushData.language), buttonIntent));
            }
        }


        return actionList;
    }


    private void releaseMediaPlayer(PushData pushData) {
        // Handed to AudioPlayerListener at once with the dismiss action and the push data, so the
        // listener releases its player and cancels the old notification before the new one is
        // posted (a broadcast would arrive later and cancel the new one).
        Intent intent = new Intent(appContext, AudioPlayerListener.class);
        intent.setAction("com.melrerel.internal.push.notification.AudioPlayer.DISMISS_NOTIFICATION");
        intent.putExtra("com.melrerel.internal.push.notification.AudioPlayer.PUSH_DATA", pushData);
        intent.putExtra("com.melrerel.internal.push.notification.AudioPlayer.PLAYER_ACTION",
                "com.melrerel.internal.push.notification.AudioPlayer.DISMISS_NOTIFICATION");
        new AudioPlayerListener().onReceive(appContext, intent);
    }

    private void logRemoteMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        StringBuilder builder = new StringBuilder();
        builder.append("============================================\n");
        builder.append("\"data\":{");
        builder.append("\n");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            builder.append("\"").append(entry.getKey()).append("\"").append(":").append("\"").append(entry.getValue()).append("\"").append(",\n");
        }
        // After the loop the text ends with ",\n", and this removes only the comma; when the data
        // map is empty it removes the "{" instead.
        builder.delete(builder.length() - 2, builder.length() - 1);
        builder.append("}");
        builder.append("\n============================================");
        devLog.d("REMOTE DATA: " + builder.toString());
        devLog.d("NOTIFICATION: " + (notification != null ? notification.getBody() : "null"));
    }

}
