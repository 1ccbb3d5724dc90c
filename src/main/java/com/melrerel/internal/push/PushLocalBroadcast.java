/*
 * Base receiver that apps extend to hear about push events: onReceive dispatches on the intent
 * action to empty hooks that subclasses override. Opening or dismissing a push lowers the stored
 * and shown badge count first. A dismiss also rebroadcasts, reports a dismiss statistic and stops
 * music playback. Button clicks call the hook and, when a click action type is present, report a
 * click event.
 */
package com.melrerel.internal.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrerel.Melrerel;
import com.melrerel.internal.api.model.ClickActionType;
import com.melrerel.internal.api.model.PushEvent;
import com.melrerel.internal.api.model.PushEventType;
import com.melrerel.internal.badge.ShortcutBadger;
import com.melrerel.internal.push.notification.audioPlayer.AudioPlayerListener;
import com.melrerel.internal.util.SharedPreferenceUtil;
import com.melrerel.push.PushData;

public class PushLocalBroadcast extends BroadcastReceiver {

    /**
     * Set on every onReceive before any hook runs; pushDismissedIntent relies on it.
     */
    public Context context;

    /**
     * Notify that the message data has been received.
     */
    public void onPushReceived(PushData pushData) {
    }

    public void onButtonClick(PushData pushData, String name, int position) {
    }

    /**
     * Invoked when a push notification is accessed with a click inside the notification bar.
     *
     * @param pushData the message data received by push notification
     */
    public void onPushOpened(PushData pushData) {
    }

    /**
     * Notify that the notification has been dismissed.
     *
     * @param pushData the message data received by push notification.
     */
    public void onPushDismissed(PushData pushData) {
    }

    /**
     * Notify that a silent push has been received.
     *
     * @param pushData the message data received by push notification.
     */
    public void onSilentPush(PushData pushData) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Null when the extra is missing; hooks then receive null.
        PushData pushData = intent.getParcelableExtra("com.melrerel.push.PUSH_DATA");
        this.context = context;
        if (TextUtils.equals("com.melrerel.PUSH_RECEIVED", intentAction)) {
            onPushReceived(pushData);
        } else if (TextUtils.equals("com.melrerel.PUSH_SILENT", intentAction)) {
            onSilentPush(pushData);
        } else if (TextUtils.equals("com.melrerel.PUSH_OPENED", intentAction)) {
            // The badge is lowered before the hook, so subclasses already see the updated count.
            countDown(context);
            onPushOpened(pushData);

        } else if (TextUtils.equals("com.melrerel.PUSH_DISMISSED", intentAction)) {
            countDown(context);

            // Forwarded before the statistic and the hook are handled.
            pushDismissedIntent(pushData);

            triggerStatistic(PushEventType.DISMISS, pushData, null);

            onPushDismissed(pushData);
            if (pushData != null && pushData.type != null && pushData.type.equals(RichType.MUSIC.getValue())) {
                dismissAudioNotification(context);
            }
        } else if (TextUtils.equals("com.melrerel.BUTTON_CLICKED", intentAction)) {
            String buttonName = intent.getStringExtra("button_click");
            ClickActionType actionType = (ClickActionType) intent.getExtras().get("com.melrerel.push.ACTION_TYPE");
            // -1 when no position was sent.
            int buttonNumber = intent.getIntExtra("button_position", -1);

            if (buttonName != null) {
                onButtonClick(pushData, buttonName, buttonNumber);
            }
            if (actionType != null) {
                // The event type is picked by position in the PushEventType declaration order:
                // button 2 uses values()[3], and a missing position (-1) uses values()[0].
                triggerStatistic(PushEventType.values()[buttonNumber + 1], pushData, actionType);
            }

        }

    }

    /**
     * Reports only once the SDK is ready. Any error, including null push data or a non-numeric id,
     * is swallowed so a receiver never crashes.
     */
    private void triggerStatistic(PushEventType pushEventType, PushData pushData, ClickActionType actionType) {
        try {
            long sendoutId = getAppropriateId(pushData, "sendout_id");
            long customerId = getAppropriateId(pushData, "customer_id");
            long userId = getAppropriateId(pushData, "user_id");
            if (Melrerel.instance().isReady()) {

                Melrerel.instance().reportPushEvent(new PushEvent(pushEventType, customerId, pushData.id, sendoutId, userId, actionType));
            }
        } catch (Exception igore) {
        }
    }


    private long getAppropriateId(PushData pushData, String value) {
        String sendoutId = pushData.extraFields.get(value);
        // A missing key gives 0; a non-numeric value throws NumberFormatException, which the
        // caller swallows.
        return sendoutId != null ? Long.parseLong(sendoutId) : 0L;
    }

    private void countDown(final Context context) {
        final SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(context);
        // Clamped at 0: a stored 0 stays 0.
        int badgeJustAfterUpdate = Math.max(0, sharedPreferenceUtil.getBadgeCount() - 1);
        sharedPreferenceUtil.setBadgeCount(badgeJustAfterUpdate);
        ShortcutBadger.applyCount(context, badgeJustAfterUpdate);
    }

    private void dismissAudioNotification(Context context) {
        Intent musicPlayerIntent = new Intent(context, AudioPlayerListener.class);
        // Tells the audio player to dismiss its notification.
        musicPlayerIntent.setAction("com.melrerel.internal.push.notification.AudioPlayer.MUSIC_PLAYER");
        musicPlayerIntent.putExtra("com.melrerel.internal.push.notification.AudioPlayer.PLAYER_ACTION",
                "com.melrerel.internal.push.notification.AudioPlayer.DISMISS_NOTIFICATION");
        context.sendBroadcast(musicPlayerIntent);
    }

    private void pushDismissedIntent(PushData pushData) {
        // Uses the context field that onReceive set.
        Intent intent = new PushBroadcastSender(context).getDismissedBroadcastIntent(pushData);
        context.sendBroadcast(intent);
    }

}
