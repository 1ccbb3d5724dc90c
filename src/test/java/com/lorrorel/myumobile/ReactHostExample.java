/*
 * Calls the app's React Native modules the way JavaScript would and prints each result, using
 * Robolectric as the Android host. A local eSIM server and an enabled device eSIM manager back the
 * ESimManager module. The two location modules each run with GPS on or off, and any prompt is
 * cancelled. Every @ReactMethod of the keyboard module is called, and the resulting window
 * soft-input mode is printed.
 */
package com.lorrorel.myumobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.euicc.EuiccManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.lorrorel.myumobile.AndroidKeyboardAdjust.AndroidKeyboardAdjustPackage;
import com.lorrorel.myumobile.eSIM.ESimModuleTest;

import esimserver.ESimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Example host: does what React Native's JavaScript would do with the app's native modules, and
 * prints what comes back. Run: mvn -B test -Dtest=ReactHostExample -Dsurefire.failIfNoSpecifiedTests=false
 * (Robolectric is the Android host; the eSIM server is the stand-in in stubs/rn-esim, the device's
 * eSIM manager the test's DeviceEuicc.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ESimModuleTest.DeviceEuicc.class)
public class ReactHostExample {

    /**
     * A callback that prints every argument it receives, labelled with the call's name.
     */
    static Callback print(String name) {
        return args -> System.out.println("  " + name + " <- " + Arrays.toString(args));
    }

    static Promise printPromise(String name) {
        // Only resolve and the single-String reject are overridden to print; every other reject
        // overload is recorded silently by RecordingPromise.
        return new ReactModulesTest.RecordingPromise() {
            @Override public void resolve(Object value) { System.out.println("  " + name + " resolved " + value); }
            @Override public void reject(String message) { System.out.println("  " + name + " rejected " + message); }
        };
    }

    @Test
    public void run() throws Exception {
        // Port 0 picks a free port; the app id and key match the init call below, and the secret
        // matches downloadSubscription.
        ESimServer server = new ESimServer(0, "demo-app", "demo-key", "demo-secret", "smdp.localhost").start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming the host makes the activity current for the modules that need one.
        context.onHostResume(activity);
        shadowOf(activity.getSystemService(EuiccManager.class)).setIsEnabled(true);
        LocationManager location = activity.getSystemService(LocationManager.class);

        Map<String, NativeModule> modules = new HashMap<>();
        // Modules from both packages are keyed by getName(), which is the name the lookups below
        // use.
        for (ReactPackage pkg : new ReactPackage[] {new AppReactPackage(), new AndroidKeyboardAdjustPackage()}) {
            for (NativeModule module : pkg.createNativeModules(context)) modules.put(module.getName(), module);
        }
        System.out.println("NativeModules: " + modules.keySet());

        System.out.println("ESimManager (server " + server.url() + ")");
        com.lorrorel.myumobile.eSIM.ESimModule esim = (com.lorrorel.myumobile.eSIM.ESimModule) modules.get("ESimManager");
        esim.init("demo-app", "demo-key", server.url(), print("init"));
        esim.isSupportESim(print("isSupportESim"));
        esim.downloadSubscription("8986000000000000001", "consumer", "demo-secret",
                print("downloadSubscription success"), print("downloadSubscription error"));
        // Pumps the main looper for about two seconds (100 passes of 20 ms) so the download
        // callbacks can arrive before the server stops.
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        esim.unregister();
        server.stop();

        for (String name : new String[] {"RNGPSModule", "RNHMSModule"}) {
            boolean gpsOn = name.equals("RNGPSModule");
            // The first module runs with GPS on and the second with GPS off, so both paths are
            // printed.
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
            System.out.println(name + " (GPS " + (gpsOn ? "on" : "off") + ")");
            NativeModule module = modules.get(name);
            module.getClass().getMethod("promptForEnableLocationIfNeeded", Promise.class)
                    .invoke(module, printPromise("promptForEnableLocationIfNeeded"));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                System.out.println("  dialog: " + shadowOf(dialog).getMessage() + " -> Cancel");
                // Cancels the location prompt and idles the looper so that the promise result is
                // delivered and printed.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        System.out.println("AndroidKeyboardAdjust");
        NativeModule keyboard = modules.get("AndroidKeyboardAdjust");
        for (Method method : keyboard.getClass().getMethods()) {
            // Only methods annotated @ReactMethod are called, with no arguments, so each one must
            // take no parameters.
            if (!method.isAnnotationPresent(ReactMethod.class)) continue;
            method.invoke(keyboard);
            // The looper is idled before the mode is read, so main-thread work the call posted has
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.printf("  %s -> softInputMode 0x%x%n", method.getName(),
                    activity.getWindow().getAttributes().softInputMode);
        }
    }
}
