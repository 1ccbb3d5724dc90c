package com.melrerel.internal.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video of a rich push (extra "link") full screen; it closes when the video ends.
 */
public class VideoDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        String link = getIntent().getStringExtra("link");
        if (link == null) {
            finish();
            return;
        }
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(link));
        video.setOnCompletionListener(player -> finish());
        video.start();
    }
}
