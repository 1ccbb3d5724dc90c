/*
 * Tests GCM token registration: RegistrationIntentService stores the token, sets the TOKEN_UPDATE
 * flag only when the token has changed, and broadcasts REGISTRATION_COMPLETE on every run.
 * MyInstanceIDListenerService's token refresh is expected to start that service.
 */
package com.lorrorel.library.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.PreferenceReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @Test
    public void aNewTokenIsStoredAndFlaggedOnceAndCompletionIsAlwaysBroadcast() throws Exception {
        com.lorrorel.myumobile.activity.MainActivityTest.forgetEarlierTests();
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger completions = new AtomicInteger();
        // A local receiver counts the REGISTRATION_COMPLETE broadcasts, one per service run.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                completions.incrementAndGet();
            }
        }, new IntentFilter(AppKeys.REGISTRATION_COMPLETE));

        // onHandleIntent is called directly on the test thread, so the token and the flag are
        // written by the time it returns.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).get().onHandleIntent(new Intent());
        String token = PreferenceReader.getString(context, AppKeys.TOKEN, "");
        assertFalse(token.isEmpty());
        assertTrue(PreferenceReader.getBoolean(context, AppKeys.TOKEN_UPDATE, false));

        // the same token again: kept, not flagged
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).get().onHandleIntent(new Intent());
        assertEquals(token, PreferenceReader.getString(context, AppKeys.TOKEN, ""));
        // The default here is true, so a false result proves that the second run wrote the flag as
        // false.
        assertFalse(PreferenceReader.getBoolean(context, AppKeys.TOKEN_UPDATE, true));
        // LocalBroadcastManager delivers on the main thread, so the receiver counts nothing until
        // the looper is idled; 2 means both runs broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, completions.get());
    }

    @Test
    public void aTokenRefreshStartsTheRegistration() {
        MyInstanceIDListenerService listener = Robolectric.buildService(MyInstanceIDListenerService.class).create().get();
        listener.onTokenRefresh();
        // The refresh must start RegistrationIntentService by explicit component.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
