/*
 * Stand-in for Google Play services' GCM listener (play-services-gcm is not served; GCM's servers
 * are gone). It hands each com.google.android.c2dm.intent.RECEIVE intent to onMessageReceived on a
 * worker thread, with the sender from the "from" extra and the extras as the message.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            new Thread(() -> {
                Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                onMessageReceived(extras.getString("from"), extras);
                stopSelf(startId);
            }, "GcmListenerService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
