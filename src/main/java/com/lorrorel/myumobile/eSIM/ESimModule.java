/*
 * Exposes the eSIM SDK singleton to JavaScript as a native module named by NAME. Each bridge
 * method calls ESimManager.getInstance() and reports back through callbacks. init and
 * isSupportESim pass an (error, result) pair to a single callback. downloadSubscription splits
 * success and failure across two callbacks, and unregister only logs failures. init passes the SDK
 * the current activity and three caller-supplied strings.
 */
package com.lorrorel.myumobile.eSIM;

import android.app.Activity;
import android.util.Log;

import com.lannevex.eSimSdk.ESimManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = ESimModule.NAME)
public class ESimModule extends ReactContextBaseJavaModule {


    /**
     * JavaScript uses this name to reach the module, and getName returns it.
     */
    public static final String NAME = "ESimManager";

    public ESimModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override

    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void init(String channel, String converter, String fileSector, Callback errorCallback) {
        try {

            Activity activity = getCurrentActivity();
            ESimManager.getInstance().init(activity, channel, converter, fileSector);

            // The null error comes first and the result second, so JavaScript can check the first
            // argument to tell success from failure.
            errorCallback.invoke(null, "eSIM SDK Initialized");
        } catch (Exception e) {
            // On any exception, the message goes in the error slot and the result slot is null.
            errorCallback.invoke(e.getMessage(), null);
        }
    }

    @ReactMethod
    public void isSupportESim(Callback errorCallback) {
        try {

            boolean result = ESimManager.getInstance().isSupportESim();
            errorCallback.invoke(null, result);
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage(), null);
        }
    }

    @ReactMethod
    public void downloadSubscription(String smdp, String file, String pic, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = getCurrentActivity();
            // The outcome arrives later through the SDK callback. Success passes the SDK's string,
            // and failure passes the exception message.
            ESimManager.getInstance().downloadSubscription(activity, smdp, file, pic, new ESimManager.DownLoadCallBack() {
                @Override
                public void dowLoadSuccess(String s) {
                    successCallback.invoke(s);
                }

                @Override
                public void dowLoadFailed(Exception e) {
                    errorCallback.invoke(e.getMessage());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the download go to the same errorCallback used for
            // later failures, as a single message argument.
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void unregister() {
        try {
            ESimManager.getInstance().unregister();
        } catch (Exception e) {
            // Failures are only logged under the module name, and JavaScript receives no result
            // from this method.
            Log.e(NAME, "unregister failed", e);
        }
    }
}
