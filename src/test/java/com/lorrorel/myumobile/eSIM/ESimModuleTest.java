/*
 * Exercises ESimModule through its React Native callback interface against a local ESimServer,
 * with the device's EuiccManager shadowed so that a download succeeds at once and its activation
 * code is kept. setUp starts the server with an app id, key and secret, resumes a
 * ReactApplicationContext on a real activity so the module has a current activity, and enables
 * eUICC. Each callback appends one line to results. After init and the support check, a download
 * adds a third line, which awaitResult waits for. The last test checks ESimManager.dateToStamp
 * under a foreign default time zone.
 */
package com.lorrorel.myumobile.eSIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lannevex.eSimSdk.ESimManager;

import esimserver.ESimServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEuiccManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** ESimModule as React Native calls it, against the stand-in eSIM server (stubs/rn-esim). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ESimModuleTest.DeviceEuicc.class)
public class ESimModuleTest {
    /** The device's eSIM manager: takes the download and reports success to the SDK's callback. */
    @Implements(EuiccManager.class)
    public static class DeviceEuicc extends ShadowEuiccManager {
        /**
         * Static because Robolectric creates the shadow instance. setUp resets it to null, so a
         * test whose download never reaches the device sees null.
         */
        static String activationCode;

        @Implementation
        protected void downloadSubscription(DownloadableSubscription subscription, boolean switchAfterDownload,
                                            PendingIntent callbackIntent) throws PendingIntent.CanceledException {
            activationCode = subscription.getEncodedActivationCode();
            // Sending the result-OK code through the callback PendingIntent is how the download
            // reports success back to the SDK.
            callbackIntent.send(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK);
        }
    }

    private ESimServer server;
    private ESimModule module;
    /**
     * Callbacks may append from other threads, so every read and write locks on the list itself.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ESimServer(0, "app-1", "key-1", "secret-1", "smdp.localhost").start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        shadowOf(activity.getSystemService(EuiccManager.class)).setIsEnabled(true);
        module = new ESimModule(context);
        DeviceEuicc.activationCode = null;
    }

    @After
    public void tearDown() {
        module.unregister();
        server.stop();
    }

    private void record(String what, Object... args) {
        synchronized (results) {
            results.add(what + " " + Arrays.toString(args));
        }
    }

    /** Runs the main looper until a callback has come back from the server round trip. */
    private String awaitResult() throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, about ten seconds plus looper time, before
        // failing with whatever was recorded.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (results) {
                // The init and support results always come first, so the third entry can only be
                // the download's success or error.
                if (results.size() == 3) return results.get(2);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no callback: " + results);
    }

    private void initAndCheckSupport() {
        module.init("app-1", "key-1", server.url(), args -> record("init", args));
        module.isSupportESim(args -> record("supported", args));
        // Both callbacks have already run by this point, each with null as its first argument.
        assertEquals(List.of("init [null, eSIM SDK Initialized]", "supported [null, true]"), results);
    }

    @Test
    public void downloadsTheProfileTheServerOrders() throws Exception {
        initAndCheckSupport();
        module.downloadSubscription("8986000000000000001", "consumer", "secret-1",
                args -> record("success", args), args -> record("error", args));
        assertEquals("success [8986000000000000001]", awaitResult());
        // The code must start with LPA:1, then the SM-DP+ host "smdp.localhost" given to the
        // server in setUp, then 32 uppercase hex digits. The code itself serves as the failure
        // message.
        assertTrue(DeviceEuicc.activationCode, DeviceEuicc.activationCode.matches("LPA:1\\$smdp\\.localhost\\$[0-9A-F]{32}"));
    }

    @Test
    public void aWrongSecretIsRefusedByTheServer() throws Exception {
        initAndCheckSupport();
        module.downloadSubscription("8986000000000000001", "consumer", "wrong-secret",
                args -> record("success", args), args -> record("error", args));
        assertEquals("error [Signature verification failed]", awaitResult());
        // When the server refuses the signature, the device download never runs, so the activation
        // code keeps the null set in setUp.
        assertEquals(null, DeviceEuicc.activationCode);
    }

    @Test
    public void theTokenExpiryIsReadInTheServersZoneWhateverTheDevicesZone() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is switched to one far from UTC+8 and restored in finally, so later
        // tests keep the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 08:00 at UTC+8 is midnight UTC.
            assertEquals(1704067200000L, ESimManager.dateToStamp("2024-01-01 08:00:00"));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
