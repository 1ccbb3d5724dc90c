/*
 * Counts started activities and remembers the last started or resumed one, using the Application's
 * lifecycle callbacks. When the count goes from 0 to 1 it tells the listener the app is in the
 * foreground; when it drops back to 0, that the app is in the background. It registers itself on
 * construction, so activities started before that are not counted.
 */
package com.melrerel.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Counts the app's started activities through the Application's lifecycle callbacks.
 */
public class ActivityLifecycleCallbacksTracker implements ActivityStartStopTracker, Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onStart and onStop; it never goes below zero.
     */
    private int started;
    /**
     * Held weakly so the tracker does not keep a finished activity in memory; it starts out empty.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private Listener listener;

    public ActivityLifecycleCallbacksTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Removes the tracker it is given, not necessarily this one.
     */
    public void unregisterCallBackListener(Application application, ActivityLifecycleCallbacksTracker tracker) {
        application.unregisterActivityLifecycleCallbacks(tracker);
    }

    @Override
    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public int getStartedActivitiesCount() {
        return started;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        current = new WeakReference<>(activity);
        // Only the first start after the count was zero reports foreground, so moving between
        // activities of a running app fires nothing.
        if (++started == 1 && listener != null) listener.onForegroundChanged(true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop without a counted start, such as one for an activity started
        // before registration, from pushing the count negative or firing a false background
        // change.
        if (started > 0 && --started == 0 && listener != null) listener.onForegroundChanged(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the current one, so destroying
        // another activity keeps it.
        if (current.get() == activity) current = new WeakReference<>(null);
    }
}
