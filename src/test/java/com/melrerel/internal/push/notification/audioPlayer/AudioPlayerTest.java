/*
 * Drives a music push through the SDK under Robolectric and toggles playback from its
 * notification. The test starts an SdkServer and engages the SDK with it. It then hands the
 * adapter a data-only message of type "music", which leads to notification 1100. Each tap replays
 * the saved intent of action 1 into AudioPlayerListener and then into AudioPlayerJobIntentService.
 * It idles the main looper and reads back the reposted notification. Playback state lives in the
 * service's static mediaPlayer, and the test reads it directly. The BUTTON_CLICKED broadcasts
 * collected at the end show the order of the clicks.
 */
package com.melrerel.internal.push.notification.audioPlayer;

import static com.melrerel.SdkTestSupport.app;
import static com.melrerel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melrerel.Melrerel;
import com.melrerel.SdkTestSupport;
import com.melrerel.push.NotificationMode;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pushserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /**
     * Assigned inside the test body, so tearDown relies on the test reaching SdkServer.start
     * first.
     */
    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps a button of the music notification, as the system delivers its broadcast, then runs
     * the job it enqueued.
     */
    private Notification tap(Notification notification, int button) {
        // Robolectric keeps the intent each PendingIntent wraps, so the test can deliver exactly
        // what the button would send.
        Intent intent = shadowOf(notification.actions[button].actionIntent).getSavedIntent();
        // The listener gets the broadcast first, and then the job body runs directly, because no
        // job scheduler runs the enqueued work in a test.
        new AudioPlayerListener().onReceive(app(), intent);
        Robolectric.buildService(AudioPlayerJobIntentService.class).create().get().onHandleWork(intent);
        // Runs whatever the job posted to the main thread, such as the notification update, before
        // the notification is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is read under ID 1100, the same ID the test waits on, so each tap
        // returns the reposted version.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1100);
    }

    @Test
    public void aMusicPushPlaysAndPausesThroughTheAudioPlayerJob() throws Exception {
        server = SdkServer.start(0);
        SdkTestSupport.engage(server, NotificationMode.BACKGROUND_ONLY);
        // Without this registered media info, ShadowMediaPlayer cannot prepare the URL; it reports
        // 60000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("http://localhost/song.mp3")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The message is passed to the adapter as if Firebase had delivered it, with id 20, an
        // alert text, type music and the media URL registered above.
        Melrerel.instance().getAdapter().setRemoteMessage(new RemoteMessage.Builder("sender@fcm").addData("id", "20")
                .addData("alert", "A song").addData("type", "music").addData("media", "http://localhost/song.mp3").build());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls until ID 1100 shows up.
        await("music notification", () -> shadowOf(manager).getNotification(1100) != null);
        Notification music = shadowOf(manager).getNotification(1100);
        // Action 1 is the play/pause toggle, and it starts out offering Play.
        assertEquals("Play", music.actions[1].title.toString());

        Notification playing = tap(music, 1);
        assertTrue(AudioPlayerJobIntentService.mediaPlayer.isPlaying());
        assertEquals("Pause", playing.actions[1].title.toString());

        tap(playing, 1);
        assertFalse(AudioPlayerJobIntentService.mediaPlayer.isPlaying());
        StringBuilder clicks = new StringBuilder();
        for (Intent broadcast : shadowOf(app()).getBroadcastIntents()) {
            if ("com.melrerel.BUTTON_CLICKED".equals(broadcast.getAction())) {
                clicks.append(broadcast.getStringExtra("button_click")).append(' ');
            }
        }
        // Each click appends its extra and a space, so the trailing space is expected, and the
        // order proves PLAY came before PAUSE.
        assertEquals("PLAY PAUSE ", clicks.toString());
    }
}
