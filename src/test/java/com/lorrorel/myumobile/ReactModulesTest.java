/*
 * Tests the app's React Native packages as the bridge would call them. AppReactPackage must create
 * the ESimManager, GPS, HMS and camera modules. The GPS and HMS modules must resolve "enabled"
 * when GPS is on, and reject "cancelled" when the user cancels the prompt shown while GPS is off.
 * The keyboard module must set the current activity window's soft-input mode. Each test gets a new
 * activity and a ReactApplicationContext whose host has been resumed.
 */
package com.lorrorel.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.lorrorel.myumobile.AndroidKeyboardAdjust.AndroidKeyboardAdjustModule;
import com.lorrorel.myumobile.AndroidKeyboardAdjust.AndroidKeyboardAdjustPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's React Native packages and the GPS, HMS and keyboard modules, called as React Native would. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    private Activity activity;
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming the host makes this activity current, and it is the window the keyboard module
        // changes.
        context.onHostResume(activity);
    }

    /** resolve gives the value, reject its code or message. */
    static class RecordingPromise implements Promise {
        /**
         * Calls are kept in order and tests compare the whole list, so a missing call or a second
         * one fails the test.
         */
        final List<String> calls = new ArrayList<>();
        public void resolve(Object value) { calls.add("resolve " + value); }
        /**
         * The overloads that take a code record only that code, so the test expects "reject
         * cancelled" whatever message comes with it.
         */
        public void reject(String code, String message) { calls.add("reject " + code); }
        public void reject(String code, Throwable e) { calls.add("reject " + code); }
        public void reject(String code, String message, Throwable e) { calls.add("reject " + code); }
        /**
         * Overloads without a code record the throwable's message instead.
         */
        public void reject(Throwable e) { calls.add("reject " + e.getMessage()); }
        public void reject(Throwable e, WritableMap userInfo) { calls.add("reject " + e.getMessage()); }
        public void reject(String code, WritableMap userInfo) { calls.add("reject " + code); }
        public void reject(String code, Throwable e, WritableMap userInfo) { calls.add("reject " + code); }
        public void reject(String code, String message, WritableMap userInfo) { calls.add("reject " + code); }
        public void reject(String code, String message, Throwable e, WritableMap userInfo) { calls.add("reject " + code); }
        /**
         * The single-String overload records the message as given.
         */
        public void reject(String message) { calls.add("reject " + message); }
    }

    private List<NativeModule> locationModules() {
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule m : new AppReactPackage().createNativeModules(context)) modules.put(m.getName(), m);
        // The assertion message lists the names that were actually created, which shows at once
        // which module is missing.
        assertTrue(modules.keySet().toString(), modules.keySet().containsAll(List.of("ESimManager", "RNGPSModule", "RNHMSModule", "RNOkayCamPlus")));
        // Returns the GPS module first and the HMS module second; both tests run the same checks
        // on each.
        return List.of(modules.get("RNGPSModule"), modules.get("RNHMSModule"));
    }

    private static Promise prompt(NativeModule module) throws Exception {
        RecordingPromise promise = new RecordingPromise();
        // promptForEnableLocationIfNeeded is not declared on NativeModule, so it is called by
        // reflection on the concrete class.
        module.getClass().getMethod("promptForEnableLocationIfNeeded", Promise.class).invoke(module, promise);
        return promise;
    }

    @Test
    public void locationModulesResolveEnabledWhenGpsIsOn() throws Exception {
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (NativeModule module : locationModules()) {
            // Exactly one call is expected, "resolve enabled", and the next line checks that no
            // dialog was shown.
            assertEquals(module.getName(), List.of("resolve enabled"), ((RecordingPromise) prompt(module)).calls);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void locationModulesAskAndCancelRejectsWhenGpsIsOff() throws Exception {
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        for (NativeModule module : locationModules()) {
            RecordingPromise promise = (RecordingPromise) prompt(module);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // While the dialog is open the promise must still be unsettled.
            assertEquals(module.getName(), List.of(), promise.calls);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling delivers the result that the cancel button triggered.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(module.getName(), List.of("reject cancelled"), promise.calls);
            // The latest-dialog record is cleared so that the next module's iteration cannot pick
            // up this dialog.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void keyboardModuleSetsTheWindowsSoftInputMode() {
        AndroidKeyboardAdjustModule module =
                (AndroidKeyboardAdjustModule) new AndroidKeyboardAdjustPackage().createNativeModules(context).get(0);
        assertEquals("AndroidKeyboardAdjust", module.getName());
        module.setAdjustResize();
        // The looper is idled before the mode is checked, so main-thread work the call posted has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode);
        // A second call replaces the earlier mode rather than adding to it.
        module.setAlwaysHidden();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, activity.getWindow().getAttributes().softInputMode);
    }
}
