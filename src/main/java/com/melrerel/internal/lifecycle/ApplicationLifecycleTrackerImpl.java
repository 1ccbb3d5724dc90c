/*
 * Answers the app-level foreground question by delegating to an ActivityStartStopTracker's started
 * count, current activity and listener.
 */
package com.melrerel.internal.lifecycle;

import android.app.Activity;

public class ApplicationLifecycleTrackerImpl implements ApplicationLifecycleTracker {

    private final ActivityStartStopTracker tracker;

    public ApplicationLifecycleTrackerImpl(ActivityStartStopTracker tracker) {
        this.tracker = tracker;
    }

    public Activity getCurrentActivity() {
        return tracker.getCurrentActivity();
    }

    @Override
    public boolean isForeground() {
        // Foreground means at least one activity is started.
        return tracker.getStartedActivitiesCount() > 0;
    }

    @Override
    public void setListener(ActivityStartStopTracker.Listener listener) {
        tracker.setListener(listener);
    }
}
