package com.melrerel.internal.push;

import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.push.PushData;

/**
 * System silent pushes ("sys" types) are the SDK's own; none carries work for this app, so they
 * are logged and end here.
 */
public final class SilentPush {

    private SilentPush() {
    }

    public static void silentMessage(PushData pushData) {
        LoggerFactory.getDevLogger().d("System silent push", pushData.silentType, pushData);
    }
}
