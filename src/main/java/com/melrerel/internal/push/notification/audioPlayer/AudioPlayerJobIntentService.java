/*
 * Runs audio playback commands from the music-player notification on a JobIntentService worker.
 * enqueueWork copies the action, data URI, context and PushData into static fields before
 * enqueueing. onHandleWork then switches on that static action, not on the intent it is given. One
 * static MediaPlayer outlives each job: play creates and prepares it on first use and resumes it
 * after that, pause, rewind and forward act on it, and dismiss releases it. Each command except
 * dismiss reports a button click through PushBroadcastSender.
 */
package com.melrerel.internal.push.notification.audioPlayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.push.PushBroadcastSender;
import com.melrerel.push.PushData;

import java.io.IOException;

public class AudioPlayerJobIntentService extends JobIntentService implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    final String TAG = "AudioPlayerService";
    /**
     * JobIntentService needs the same job id every time it enqueues work for this class.
     */
    static final int JOB_ID = 1000;
    static Uri uri;
    static String action;
    static MediaPlayer mediaPlayer;
    static Context ctx;
    static PushData pushData;
    Logger devLog = LoggerFactory.getDevLogger();

    public AudioPlayerJobIntentService() {
        super();
    }

    /**
     * Each call overwrites the shared static fields, so a queued job runs with the values from the
     * latest enqueue.
     */
    public static void enqueueWork(Context context, Intent intent) {
        action = intent.getAction();
        ctx = context;
        uri = intent.getData();
        pushData = intent.getParcelableExtra("push_message_data");
        enqueueWork(context, AudioPlayerJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // An intent without an action does nothing, and unknown actions match no case.
        String jobAction = intent.getAction();
        if (jobAction != null) {
            switch (jobAction) {
                case "com.melrerel.internal.push.notification.AudioPlayer.PLAY":
                    play();
                    break;
                case "com.melrerel.internal.push.notification.AudioPlayer.PAUSE":
                    pause();
                    break;
                case "com.melrerel.internal.push.notification.AudioPlayer.FAST_REWIND":
                    canSeekBackward();
                    break;
                case "com.melrerel.internal.push.notification.AudioPlayer.FAST_FORWARD":
                    canSeekForward();
                    break;
                case "com.melrerel.internal.push.notification.AudioPlayer.DISMISS_NOTIFICATION":
                    releaseMediaPlayer();
                    break;
            }
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            devLog.d("Released media player");
        }
    }

    private void play() {
        devLog.d("AudioService: ", "PLAY");
        // Returning here also skips the PLAY click report.
        if (uri == null || uri.toString().equals("")) //nothing to play
            return;


        // On first play, the player is created and prepared synchronously; onPrepared then starts
        // it if the action is PLAY. After that, play only resumes the existing player.
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(this);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
        } else {
            mediaPlayer.start();
            devLog.d("Started media player");
        }

        PushBroadcastSender sender = new PushBroadcastSender(this);
        sender.sendButtonClicked(pushData, "PLAY", 2, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void pause() {
        devLog.d("AudioService: ", "PAUSE");
        // The PAUSE click is reported even when no player exists.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            devLog.d("Paused media player");
        }
        PushBroadcastSender sender = new PushBroadcastSender(this);
        sender.sendButtonClicked(pushData, "PAUSE", 2, null);
    }

    /**
     * These accessors require a non-null player.
     */
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean canPause() {
        return mediaPlayer.isPlaying();
    }

    public void canSeekBackward() {

        // Without a player, the method returns before the REWIND click is reported, unlike pause.
        if (mediaPlayer == null)
            return;
        // Rewind moves back 5000 ms only if more than 5000 ms have played. For example, at 3000 ms
        // the position stays where it is.
        if (getCurrentPosition() > 5000) {
            seekTo(getCurrentPosition() - 5000);
        }
        PushBroadcastSender sender = new PushBroadcastSender(this);
        sender.sendButtonClicked(pushData, "REWIND", 1, null);
    }

    public void canSeekForward() {
        if (mediaPlayer == null)
            return;
        // Forward moves ahead 5000 ms only if at least 5000 ms remain. For example, with a 60000
        // ms track, a position of 57000 ms does not seek.
        if (getCurrentPosition() < getDuration() - 5000) {
            seekTo(getCurrentPosition() + 5000);
        }
        PushBroadcastSender sender = new PushBroadcastSender(this);
        sender.sendButtonClicked(pushData, "FORWARD", 3, null);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        devLog.d("AudioService: ", action);
        // Whether playback starts depends on the static action at the time preparation finishes.
        if (action.equals("com.melrerel.internal.push.notification.AudioPlayer.PLAY")) {
            player.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A stopped MediaPlayer must be prepared again before start(). prepareAsync makes the
        // track ready to play from the start, and playback waits for the next play command.
        mediaPlayer.stop();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.prepareAsync();
        devLog.d("AudioService:", "Media player completed");
    }
}
