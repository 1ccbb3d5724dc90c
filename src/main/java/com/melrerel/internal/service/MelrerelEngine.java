package com.melrerel.internal.service;

import com.melrerel.Melrerel;
import com.melrerel.push.PushNotificationFactory;

/**
 * The GCM listeners' older name for the engaged SDK (MelrerelServiceAdapter); null until engaged.
 */
public class MelrerelEngine {

    private final MelrerelServiceAdapter adapter;

    private MelrerelEngine(MelrerelServiceAdapter adapter) {
        this.adapter = adapter;
    }

    public static MelrerelEngine getInstance() {
        Melrerel melrerel = Melrerel.instance();
        return melrerel != null ? new MelrerelEngine(melrerel.getAdapter()) : null;
    }

    public MelrerelEngine getConfig() {
        return this;
    }

    /**
     * The SDK's current notification creator.
     */
    public PushNotificationFactory getNotificationFactory() {
        return pushData -> adapter.getPushManager().getNotificationCreator().createNotification(pushData);
    }

    public boolean isAppInForeground() {
        return adapter.isForeground();
    }

    /**
     * Hands the instance-id service's current token to the SDK server.
     */
    public void refreshToken() {
        adapter.getFcmToken(adapter::refreshPushTokenFCM);
    }
}
