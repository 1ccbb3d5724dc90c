/*
 * Holds push state for the SDK. It wraps DeviceManager for the enabled flag and the device record,
 * keeps the current NotificationCreator, and stores new FCM tokens once the device is initialized.
 * updateToken does its work on a new thread; if the device is not ready it registers an init
 * listener that retries. Fetching a rich creator replaces the stored one, so
 * getNotificationCreator() afterwards returns that rich creator until the next replacement.
 */
package com.melrerel.internal.push;

import android.content.Context;

import com.melrerel.Melrerel;
import com.melrerel.internal.Configuration;
import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.model.Device;
import com.melrerel.push.NotificationCreator;
import com.melrerel.push.PushData;
import com.google.firebase.iid.FirebaseInstanceId;

public class PushManager {

    private final Configuration configuration;
    private Logger log = LoggerFactory.getLogger();
    private Logger devLog = LoggerFactory.getDevLogger();
    private final DeviceManager deviceManager;
    private final Context context;
    /**
     * Starts as the factory default and is overwritten by every getNotificationCreator(PushData)
     * call.
     */
    private NotificationCreator notificationCreator;
    private final NotificationCreatorFactory notificationCreatorFactory;
    /**
     * Holds only the latest listener; each wait overwrites it.
     */
    private Melrerel.OnInitCompletedListener queryReadyListener;

    public PushManager(Context context, DeviceManager deviceManager, NotificationCreatorFactory notificationCreatorFactory, Configuration configuration) {
        this.context = context;
        this.deviceManager = deviceManager;
        this.notificationCreatorFactory = notificationCreatorFactory;
        notificationCreator = notificationCreatorFactory.getDefaultNotificationCreator();
        devLog.d("Notification creator:", notificationCreator);
        this.configuration = configuration;

    }

    /**
     * Each call starts its own thread, so two quick updates are not ordered against each other.
     */
    public void updateToken(final String token){
        new Thread(new Runnable() {
            @Override
            public void run() {
                devLog.d("Trying to obtain push token");
                updateTokenIfNeeded(token);
            }
        }).start();

    }

    private boolean isGcmPlayServicesAvailable() {
        try {
            Class.forName(FirebaseInstanceId.class.getName());
            return true;
        } catch (NoClassDefFoundError e) {
            devLog.e(e);
            return false;
        } catch (ClassNotFoundException e) {
            devLog.e(e);
            return false;
        }
    }

    public boolean isPushEnabled() {
        return deviceManager.isPushEnabled();
    }

    public Device getDevice() {
        return deviceManager.getDevice();
    }

    public void setPushEnabled(boolean pushEnabled) {
        deviceManager.setPushEnabled(pushEnabled);
    }

    /**
     * Recursive through the listener: after a ready signal the initialization check runs again,
     * and if it still fails another listener is registered.
     */
    private void updateTokenIfNeeded(final String token) {
        boolean deviceInitilized = deviceManager.isInitialized();
        if (deviceInitilized) {
           log.d("Push token updated");
            deviceManager.setPushToken(token);
        } else {
            waitForDeviceInitalization(token);
        }
    }

    private void waitForDeviceInitalization(final String token) {
       queryReadyListener = new Melrerel.OnInitCompletedListener() {
            @Override
            public void onInitCompleted(boolean ready, Exception e) {
                if (ready) {
                   updateTokenIfNeeded(token);
                } else {
                    // Only logs; the token is dropped until updateToken is called again.
                    devLog.e("Can\'t update token", e.getMessage());
                }
            }
        };
        Melrerel.instance().addInitListener(queryReadyListener);
    }

    public NotificationCreator getNotificationCreator() {
        return notificationCreator;
    }

    /**
     * Side effect: replaces the stored creator.
     */
    public NotificationCreator getNotificationCreator(PushData pushData){
        notificationCreator = notificationCreatorFactory.getRichNotificationCreator(pushData);
        return  notificationCreator;
    }

}
