package com.melrerel.internal.util;

import android.content.Context;

public final class Constants {

    /**
     * The channel that the SDK creates for its notifications.
     */
    public static final String CHANNEL_ID = "channel_id_001";

    private Constants() {
    }

    /**
     * Every push goes to the SDK's channel; its sound is set on that channel.
     */
    public static String getChennal(Context context, String sound) {
        return CHANNEL_ID;
    }
}
