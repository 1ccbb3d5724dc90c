/*
 * Turns screen and button events into one log line each under the tag "Analytics": "screen:
 * action", or "screen: action (label)" when a label is given. Every public method forwards to one
 * of the two trackEvent overloads, so the line format is set only there. The activity argument is
 * accepted but never appears in the line.
 */
package com.lorrorel.library;

import android.app.Activity;

/** Screen and button events: (activity, screen, action[, label]); written to the log. */
public final class AnalyticsTracker {
    /**
     * INSTANCE, instance and Instance are one object without state; every method is static.
     */
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker(), instance = INSTANCE, Instance = INSTANCE;
    private static final String TAG = "Analytics";

    public static void trackEvent(Activity activity, String screen, String action) { Logger.info(TAG, screen + ": " + action); }
    public static void trackEvent(Activity activity, String screen, String action, String label) {
        Logger.info(TAG, screen + ": " + action + " (" + label + ")");
    }
    public static void track(Activity activity, String screen, String action) { trackEvent(activity, screen, action); }
    public static void track(Activity activity, String screen, String action, String label) { trackEvent(activity, screen, action, label); }
    public static void logButtonClick(Activity activity, String screen, String button) { trackEvent(activity, screen, button); }
    public static void trackClick(Activity activity, String screen, String button) { trackEvent(activity, screen, button); }
    public static void trackButton(Activity activity, String screen, String button) { trackEvent(activity, screen, button); }
    public static void trackActionOga(Activity activity, String screen, String action) { trackEvent(activity, screen, action); }
    public static void trackTabView(Activity activity, String screen, String tab) { trackEvent(activity, screen, tab); }
    /**
     * The value is logged as the label, so ("Home", "Buy", "5") logs "Home: Buy (5)".
     */
    public static void trackEventWithValue(Activity activity, String screen, String action, String value) { trackEvent(activity, screen, action, value); }
    public static void trackEventWithLabel(Activity activity, String screen, String action, String label) { trackEvent(activity, screen, action, label); }
}
