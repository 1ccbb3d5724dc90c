/*
 * Holds the single SDK object over the service adapter. engage writes the server URL and the
 * credentials to Preferences, then builds the adapter and stores the object; instance() returns
 * null before that, so callers check it. Readiness, init listeners and push-event reports all go
 * through the adapter.
 */
package com.melrerel;

import android.app.Application;
import android.content.res.Resources;

import com.melrerel.internal.Configuration;
import com.melrerel.internal.api.model.PushEvent;
import com.melrerel.internal.service.MelrerelServiceAdapter;
import com.melrerel.internal.util.Preferences;
import com.melrerel.push.NotificationMode;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's entry: engage it once from Application.onCreate, then reach it through instance().
 */
public class Melrerel {

    public interface OnInitCompletedListener {
        void onInitCompleted(boolean success, Exception error);
    }

    /**
     * Volatile because engage writes it under a lock while instance() reads it without one.
     */
    private static volatile Melrerel instance;
    private final MelrerelServiceAdapter adapter;
    /**
     * The adapter holds init listeners weakly; they are held here until they have been called.
     */
    private final Set<OnInitCompletedListener> pendingListeners = ConcurrentHashMap.newKeySet();

    private Melrerel(MelrerelServiceAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Each call replaces the stored object with a new one over the adapter that
     * MelrerelServiceAdapter.getInstance returns.
     */
    public static synchronized void engage(Application application, Configuration configuration) {
        // The configuration is written to Preferences before the adapter is built.
        Preferences preferences = Preferences.getInstance(application);
        preferences.setServerUrl(configuration.serverUrl);
        preferences.setAppKey(configuration.appKey);
        preferences.setAppSecret(configuration.appSecret);
        instance = new Melrerel(MelrerelServiceAdapter.getInstance(application, configuration));
    }

    /**
     * Reads the options from the app's string resources melrerel_app_key, melrerel_app_secret,
     * melrerel_server_url and melrerel_notification_mode (a NotificationMode name).
     */
    public static Configuration getOptionsFromConfigurationFile(Application application) {
        Configuration configuration = new Configuration();
        configuration.appKey = readString(application, "melrerel_app_key", "");
        configuration.appSecret = readString(application, "melrerel_app_secret", "");
        configuration.serverUrl = readString(application, "melrerel_server_url", "");
        // valueOf needs an exact, case-sensitive NotificationMode name and throws
        // IllegalArgumentException for any other text in the resource.
        configuration.notificationMode = NotificationMode.valueOf(
                readString(application, "melrerel_notification_mode", NotificationMode.BACKGROUND_ONLY.name()));
        return configuration;
    }

    private static String readString(Application application, String name, String defaultValue) {
        Resources resources = application.getResources();
        // getIdentifier returns 0 when the app has no such string resource, so e.g. a missing
        // melrerel_server_url gives "".
        int id = resources.getIdentifier(name, "string", application.getPackageName());
        return id != 0 ? resources.getString(id) : defaultValue;
    }

    /**
     * Null until engage has run.
     */
    public static Melrerel instance() {
        return instance;
    }

    public MelrerelServiceAdapter getAdapter() {
        return adapter;
    }

    public void addInitListener(final OnInitCompletedListener listener) {
        // The wrapper's remove(this) removes the wrapper itself, the object held in the set,
        // before it hands the result to the caller's listener.
        OnInitCompletedListener held = new OnInitCompletedListener() {
            @Override
            public void onInitCompleted(boolean success, Exception error) {
                pendingListeners.remove(this);
                listener.onInitCompleted(success, error);
            }
        };
        // The wrapper is put in the set before the adapter gets it, so it is already held by the
        // time the adapter can call it.
        pendingListeners.add(held);
        adapter.addInitListener(held);
    }

    public boolean isReady() {
        // Delegates to the adapter's isQueryReady.
        return adapter.isQueryReady();
    }

    public RequestStatus reportPushEvent(PushEvent pushEvent) {
        return adapter.reportPushEvent(pushEvent);
    }
}
