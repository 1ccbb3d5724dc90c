package com.melrerel.internal.lifecycle;

import android.app.Activity;

/**
 * Knows which activities of the app are started.
 */
public interface ActivityStartStopTracker {

    Activity getCurrentActivity();

    int getStartedActivitiesCount();

    void setListener(Listener listener);

    interface Listener {
        void onForegroundChanged(boolean foreground);
    }
}
