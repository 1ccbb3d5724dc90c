package com.melrerel.internal.inapp;

import android.content.Context;

/**
 * Reports an app event that may trigger in-app messages.
 */
public class NativeInAppEventService {

    private final InAppSender sender;

    NativeInAppEventService(InAppSender sender) {
        this.sender = sender;
    }

    public void triggerInAppEvent(Context context, String trigger) {
        sender.send("InAppEvent", "trigger", trigger);
    }
}
