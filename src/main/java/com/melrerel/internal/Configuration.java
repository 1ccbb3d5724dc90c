package com.melrerel.internal;

import com.melrerel.internal.service.MelrerelPlugin;
import com.melrerel.push.NotificationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The options the SDK is engaged with.
 */
public class Configuration {

    public String appKey = "";
    public String appSecret = "";
    /**
     * The SDK's server, e.g. http://localhost:8491
     */
    public String serverUrl = "";
    public boolean onStartRemoveNotifications;
    public NotificationMode notificationMode = NotificationMode.BACKGROUND_ONLY;
    public List<Class<? extends MelrerelPlugin>> plugins = new ArrayList<>();
}
