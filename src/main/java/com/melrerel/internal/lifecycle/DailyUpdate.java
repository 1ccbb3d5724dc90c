/*
 * Update policy that is due once a full day has passed since the last update.
 */
package com.melrerel.internal.lifecycle;

import java.util.concurrent.TimeUnit;

public class DailyUpdate implements UpdatesDecisionEngine {

    @Override
    public boolean isUpdateNeeded(long lastUpdateMillis, long nowMillis) {
        // With lastUpdateMillis 0 any current time is due.
        return nowMillis - lastUpdateMillis >= TimeUnit.DAYS.toMillis(1);
    }
}
