/*
 * Fetches a GCM registration token on the IntentService worker thread and keeps the copy stored in
 * preferences current. The request uses the sender id from SessionInfo and a bundle carrying one
 * extra from Session. The result is compared with the saved token and stored when it differs, and
 * a token-updated flag records whether it changed; any exception clears that flag instead. In
 * every case a registration-complete intent is then sent through LocalBroadcastManager, so
 * receivers must read the flag to tell a new token from an unchanged or failed one.
 */
package com.lorrorel.library.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Logger;
import com.lorrorel.library.PreferenceReader;
import com.lorrorel.library.Session;
import com.lorrorel.library.SessionInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RegistrationIntentService extends IntentService {

    public static final Companion companion = new Companion(null);
    private static final String LOG_TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The lock is the class's constant string literal, so within this process only one
            // thread at a time can fetch, compare and store the token.
            synchronized (LOG_TAG) {
                Bundle bundle = new Bundle();
                bundle.putString(AppKeys.INSTANCE.getTokenExtraKey(), Session.INSTANCE.getTokenExtraValue());

                InstanceID instanceID = InstanceID.getInstance(this);
                final String str = SessionInfo.INSTANCE.getGcmSenderId();
                // getToken blocks, which is why it runs in onHandleIntent and not on the main
                // thread; if it throws, control lands in the catch below and the flag is cleared.
                String token = instanceID.getToken(str, "GCM", bundle);

                Logger.INSTANCE.info(LOG_TAG, "GCM Registration Token received");

                // With no saved token the default empty string comes back, so the first non-empty
                // token received counts as changed.
                String currentToken = PreferenceReader.INSTANCE.getString((Context) this, AppKeys.INSTANCE.getPrefToken(), "");

                // the token is only stored and flagged as updated when it differs from the saved one
                if (!Intrinsics.areEqual((Object) token, (Object) currentToken)) {
                    PreferenceReader.INSTANCE.putString((Context) this, AppKeys.INSTANCE.getPrefToken(), token);
                    PreferenceReader.INSTANCE.putBoolean((Context) this, AppKeys.INSTANCE.getPrefTokenUpdated(), true);
                } else {
                    PreferenceReader.INSTANCE.putBoolean((Context) this, AppKeys.INSTANCE.getPrefTokenUpdated(), false);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.error(LOG_TAG, "Failed to complete token refresh", e);

            PreferenceReader.INSTANCE.putBoolean((Context) this, AppKeys.INSTANCE.getPrefTokenUpdated(), false);
        }
        // Reached after success and after failure alike, so the broadcast alone does not mean a
        // token was obtained.
        Intent registrationComplete = new Intent(AppKeys.INSTANCE.getActionRegistrationComplete());
        LocalBroadcastManager.getInstance((Context) this).sendBroadcast(registrationComplete);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
