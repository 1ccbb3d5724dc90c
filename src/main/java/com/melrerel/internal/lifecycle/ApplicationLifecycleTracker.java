package com.melrerel.internal.lifecycle;

/**
 * Whether the app is in the foreground, with a listener for the changes.
 */
public interface ApplicationLifecycleTracker {

    boolean isForeground();

    void setListener(ActivityStartStopTracker.Listener listener);
}
