/*
 * React Native asks this package for its native modules and view managers; it answers with four
 * modules and no views.
 */
package com.lorrorel.myumobile;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lorrorel.myumobile.eSIM.ESimModule;
import com.lorrorel.myumobile.gpsalert.RNGPSModule;
import com.lorrorel.myumobile.hmsalert.RNHMSModule;
import com.solteria.okaycam.RNOkayCamPlusModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's own native modules with React Native (the keyboard module has its own
 * AndroidKeyboardAdjustPackage) and adds no native UI components.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Returns a fixed-size list from Arrays.asList. Each module gets the same application
        // context and is reached from JavaScript under the name its getName returns.
        return Arrays.<NativeModule>asList(
            new ESimModule(reactContext),
            new RNGPSModule(reactContext),
            new RNHMSModule(reactContext),
            new RNOkayCamPlusModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty, immutable list.
        return Collections.emptyList();
    }
}
