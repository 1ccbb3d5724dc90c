/*
 * Receives broadcasts from the music-player notification buttons. It reads the command from the
 * PLAYER_ACTION extra and the push from the PUSH_DATA extra. Dismiss either stops the player and
 * cancels notification 1100, or, when the intent has the RICH_PUSH extra, cancels the notification
 * with the push's id. Any other command first redraws the music notification for that action, then
 * passes the command, data URI and push to AudioPlayerJobIntentService.
 */
package com.melrerel.internal.push.notification.audioPlayer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.push.notification.MusicPlayerNotificationCreatorCompat;
import com.melrerel.push.PushData;

public class AudioPlayerListener extends BroadcastReceiver {

    private Context context;
    private static final String TAG = "AudioPlayerListener";

    Logger devLog = LoggerFactory.getDevLogger();
    private PushData pushData;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getStringExtra("com.melrerel.internal.push.notification.AudioPlayer.PLAYER_ACTION");
        pushData = intent.getParcelableExtra("com.melrerel.internal.push.notification.AudioPlayer.PUSH_DATA");
        // Every broadcast handled here must carry the PLAYER_ACTION extra, because its value is
        // compared directly.
        if (action.equals("com.melrerel.internal.push.notification.AudioPlayer.DISMISS_NOTIFICATION")) {
            if(!intent.hasExtra("com.mapp.RICH_PUSH")) {
                // The dismiss job has no URI; the service releases its static player.
                jobIntentService(context, action, null, pushData);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1100);

            }
            else {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    devLog.d("Dismissed notification: "+(int)pushData.id);
                    // The push id is cast to int to form the notification id that gets cancelled.
                    manager.cancel((int) pushData.id);
                }
            }
            } else {
            Uri uri = intent.getData();
            pushData = intent.getParcelableExtra("com.melrerel.internal.push.notification.AudioPlayer.PUSH_DATA");
            // Without push data, the notification is not redrawn, but the command is still
            // forwarded.
            if (pushData != null)
                showUpdatedNotification(pushData, action);
            if (uri != null)
                jobIntentService(context, action, uri, pushData);
            else
                jobIntentService(context, action, null, pushData);
        }
    }

    /**
     * enqueueWork copies this intent's action, data and push extra into the service's static
     * fields, which the job then reads.
     */
    private void jobIntentService(Context context, String action, Uri uri, PushData pushData) {
        Intent jobIntentServiceIntent = new Intent(context, AudioPlayerJobIntentService.class);
        jobIntentServiceIntent.setAction(action);
        jobIntentServiceIntent.setData(uri);
        jobIntentServiceIntent.putExtra("push_message_data", pushData);
        AudioPlayerJobIntentService.enqueueWork(context, jobIntentServiceIntent);
    }

    private void showUpdatedNotification(PushData pushData, String action) {
        // A push with no type keeps its current notification.
        if (pushData.type != null) {
            MusicPlayerNotificationCreatorCompat musicPlayerNotificationCreatorCompat = new MusicPlayerNotificationCreatorCompat(context);
            musicPlayerNotificationCreatorCompat.updateNotification(action, pushData, context);
        }
    }
}
