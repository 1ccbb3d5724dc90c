package com.melrerel.push;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.melrerel.internal.util.Util;

/**
 * The sound of a push: the app's raw resource of that name, else the default notification sound.
 */
public class PushSoundResolver {

    private final Context context;

    public PushSoundResolver(Context context) {
        this.context = context;
    }

    public Uri getSoundUri(String sound) {
        Uri uri = Util.getSoundResourceUri(sound, context);
        return uri != null ? uri : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
