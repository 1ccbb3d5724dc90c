/*
 * Prepares the SDK for each test the way an app would at startup. engage clears the SDK's
 * singletons through reflection, binds the SDK service in-process, loads the configuration file
 * with the server URL and notification mode replaced, and blocks until init reports success. Tests
 * then use await to poll for effects that SDK threads produce, draining the main looper between
 * polls. Both engage and await give up after 10 seconds with an assertion failure.
 */
package com.melrerel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.melrerel.internal.Configuration;
import com.melrerel.internal.service.MelrerelService;
import com.melrerel.internal.service.MelrerelServiceAdapter;
import com.melrerel.push.NotificationMode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pushserver.SdkServer;

/**
 * Engages the SDK against a fresh stand-in server, as an app does in Application.onCreate; the
 * system's binding of MelrerelService is the one Robolectric hands over.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void engage(SdkServer server, NotificationMode mode) throws Exception {
        // Both singletons are nulled so that each engage builds a new adapter and instance,
        // instead of reusing ones from an earlier test in the same JVM.
        clearStatic(MelrerelServiceAdapter.class, "INSTANCE");
        clearStatic(Melrerel.class, "instance");
        Application app = app();
        MelrerelService service = Robolectric.setupService(MelrerelService.class);
        // Binding to MelrerelService returns this service's own binder, so the SDK talks to it
        // in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelrerelService.class), service.onBind(null));
        // Options come from the app's configuration file; only the server URL and notification
        // mode are replaced.
        Configuration configuration = Melrerel.getOptionsFromConfigurationFile(app);
        configuration.serverUrl = server.url();
        configuration.notificationMode = mode;
        Melrerel.engage(app, configuration);
        // Runs the work that engage posted to the main looper before the test waits for init.
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch ready = new CountDownLatch(1);
        // The latch counts down only on success, so a failed init leaves it at 1 and the assertion
        // fails after 10 seconds.
        Melrerel.instance().addInitListener((success, error) -> {
            if (success) ready.countDown();
        });
        assertTrue("SDK ready", ready.await(10, TimeUnit.SECONDS));
    }

    /**
     * Waits for a condition that another thread of the SDK makes true, running the main looper.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs any main-thread work queued by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at fields declared on this class, not inherited ones; a
        // wrong name throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
