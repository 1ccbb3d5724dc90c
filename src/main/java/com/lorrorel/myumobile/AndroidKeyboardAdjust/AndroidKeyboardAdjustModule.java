/*
 * Each React method passes one WindowManager soft-input constant to setSoftInputMode. That method
 * looks up the current activity when called and posts the change to the UI thread. The value
 * replaces the window's whole soft-input mode, so a state call such as setHidden drops an adjust
 * mode set earlier, and the other way round.
 */
package com.lorrorel.myumobile.AndroidKeyboardAdjust;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * Visible to JavaScript as "AndroidKeyboardAdjust": sets the current activity window's soft-input
 * mode on the UI thread. Without a current activity the call does nothing.
 */
public class AndroidKeyboardAdjustModule extends ReactContextBaseJavaModule {

    public AndroidKeyboardAdjustModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name.
        return "AndroidKeyboardAdjust";
    }

    @ReactMethod
    public void setAdjustNothing() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @ReactMethod
    public void setAdjustPan() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @ReactMethod
    public void setAdjustResize() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @ReactMethod
    public void setAdjustUnspecified() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }

    @ReactMethod
    public void setAlwaysHidden() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @ReactMethod
    public void setAlwaysVisible() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @ReactMethod
    public void setVisible() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @ReactMethod
    public void setHidden() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @ReactMethod
    public void setUnchanged() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    private void setSoftInputMode(final int mode) {
        // Read when each call arrives, because the current activity can change between calls. The
        // null check covers a call made while no activity is attached.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // React methods run off the UI thread, and window changes must happen on it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().setSoftInputMode(mode);
            }
        });
    }
}
