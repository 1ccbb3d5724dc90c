/*
 * Builds the player notification with a delete intent and rewind, play or pause, and forward
 * actions. Each is a broadcast PendingIntent to AudioPlayerListener carrying the action, the
 * PushData and the media URI. createNotification always draws the paused state, offering Play.
 * updateNotification reposts the notification after each button, and a static flag keeps the play
 * state consistent across creator instances.
 */
package com.melrerel.internal.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melrerel.internal.push.NotificationCallback;
import com.melrerel.internal.push.notification.audioPlayer.AudioPlayerListener;
import com.melrerel.internal.util.Constants;
import com.melrerel.push.PushData;

/**
 * The music push: a notification (id 1100) whose buttons rewind, play or pause, and go forward
 * through the push's media, by broadcasts to AudioPlayerListener.
 */
public class MusicPlayerNotificationCreatorCompat extends BaseNotificationCreator {

    /**
     * Shared prefix of the action strings and of the extra keys put on each intent.
     */
    static final String PREFIX = "com.melrerel.internal.push.notification.AudioPlayer.";
    public static final String PLAY = PREFIX + "PLAY";
    public static final String PAUSE = PREFIX + "PAUSE";
    public static final String FAST_REWIND = PREFIX + "FAST_REWIND";
    public static final String FAST_FORWARD = PREFIX + "FAST_FORWARD";
    public static final String DISMISS = PREFIX + "DISMISS_NOTIFICATION";
    static final int NOTIFICATION_ID = 1100;

    public MusicPlayerNotificationCreatorCompat(Context context) {
        super(context);
    }

    @Override
    public Notification createNotification(PushData pushData) {
        return build(pushData, false);
    }

    @Override
    public void createAssignNotification(PushData pushData, NotificationCallback callback) {
        callback.onNotificationCreated(createNotification(pushData));
    }

    /**
     * Redraws the notification after a button: while playing it offers pause, else play.
     */
    public void updateNotification(String action, PushData pushData, Context context) {
        // A dismiss returns early, so a notification the user removed is not posted again.
        if (DISMISS.equals(action)) return;
        // Play sets the state and pause clears it, while rewind and forward keep it; for example,
        // FAST_FORWARD while playing still shows Pause.
        boolean playing = PLAY.equals(action) || (!PAUSE.equals(action) && isPlaying);
        isPlaying = playing;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notify with NOTIFICATION_ID replaces whatever notification is already shown under that
        // id.
        manager.notify(NOTIFICATION_ID, build(pushData, playing));
    }

    /**
     * Whether the last command was play, kept across the creators of one process.
     */
    private static boolean isPlaying;

    private Notification build(PushData pushData, boolean playing) {
        // setOnlyAlertOnce keeps the redraw after each button press silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.getChennal(context, pushData.sound))
                .setContentTitle(helper.getTitle(pushData))
                .setContentText(pushData.alert)
                .setSmallIcon(helper.getNotificationIcon())
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_rew, "Rewind", action(FAST_REWIND, pushData, 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(playing ? PAUSE : PLAY, pushData, 2))
                .addAction(android.R.drawable.ic_media_ff, "Forward", action(FAST_FORWARD, pushData, 3))
                .setDeleteIntent(action(DISMISS, pushData, 4));
        int color = helper.getMetaColor();
        if (color != 0) builder.setColor(color);
        return builder.build();
    }

    private PendingIntent action(String action, PushData pushData, int requestCode) {
        Intent intent = new Intent(context, AudioPlayerListener.class);
        intent.setAction(action);
        // The action is also stored as an extra, next to the PushData, for the receiver to read.
        intent.putExtra(PREFIX + "PLAYER_ACTION", action);
        intent.putExtra(PREFIX + "PUSH_DATA", pushData);
        // The media URI as intent data makes intents for different media distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite another push's pending intent.
        if (!TextUtils.isEmpty(pushData.iosApxMedia)) {
            intent.setData(Uri.parse(pushData.iosApxMedia));
        }
        // API 31 and later require an explicit mutability flag, so FLAG_IMMUTABLE is added there.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent that already
        // exists.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                Build.VERSION.SDK_INT <= 30 ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
