/*
 * Reacts to a refresh of the InstanceID token by logging the call and starting
 * RegistrationIntentService, which fetches and stores the new token; the nested Companion holds no
 * state.
 */
package com.lorrorel.library.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.lorrorel.library.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String LOG_TAG = "MyInstanceIDLS";

    public static final Companion companion = new Companion(null);

    /**
     * Called when the InstanceID token is refreshed; starts the registration service.
     */
    @Override
    public void onTokenRefresh() {
        Logger.INSTANCE.debug("onTokenRefresh", "Called");

        // Start GCM Registration Intent Service
        Intent registrationIntent = new Intent(this, RegistrationIntentService.class);
        // The token is not fetched here: starting the service moves the blocking token request
        // onto the IntentService worker thread instead of running it in this callback.
        startService(registrationIntent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
