/*
 * Registers one native module, AndroidKeyboardAdjustModule, built with the given React context,
 * and contributes no view managers to React Native.
 */
package com.lorrorel.myumobile.AndroidKeyboardAdjust;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AndroidKeyboardAdjustPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(
            new AndroidKeyboardAdjustModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list tells React Native that this package adds no native UI components.
        return Arrays.<ViewManager>asList();
    }

}
