/*
 * Forwards an InstanceID token refresh to MelrerelEngine.refreshToken; when the engine has not
 * been created yet, it only logs an error and that refresh is not acted on.
 */
package com.melrerel.internal.push.gcm;

import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.service.MelrerelEngine;
import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIDListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        MelrerelEngine engine = MelrerelEngine.getInstance();
        if (engine == null) {
            LoggerFactory.getPushLogger().error("Melrerel.engage() should be called in Application.onCreate() method");
        } else {
            engine.refreshToken();
        }
    }
}
