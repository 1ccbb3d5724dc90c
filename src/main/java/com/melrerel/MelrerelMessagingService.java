/*
 * Receives push messages and token refreshes from Firebase and passes each one to the adapter of
 * the engaged SDK.
 */
package com.melrerel;

import com.melrerel.internal.logger.LoggerFactory;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Firebase's entry: hands each push message and each new token to the engaged SDK.
 */
public class MelrerelMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Melrerel melrerel = Melrerel.instance();
        if (melrerel != null) {
            melrerel.getAdapter().setRemoteMessage(remoteMessage);
        } else {
            // Without an engaged SDK the message is dropped, and only this error is logged.
            LoggerFactory.getLogger().e("Melrerel.engage() should be called in Application.onCreate() method");
        }
    }

    @Override
    public void onNewToken(String token) {
        Melrerel melrerel = Melrerel.instance();
        if (melrerel != null) {
            melrerel.getAdapter().setToken(token);
        } else {
            // The new token is likewise dropped here, with only this log.
            LoggerFactory.getLogger().e("Melrerel.engage() should be called in Application.onCreate() method");
        }
    }
}
