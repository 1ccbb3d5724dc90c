package com.melrerel.internal.lifecycle;

/**
 * Decides whether the device's data is due for an update.
 */
public interface UpdatesDecisionEngine {

    boolean isUpdateNeeded(long lastUpdateMillis, long nowMillis);
}
