/*
 * Wraps the app-private "melrerel_sdk" preferences file with one typed getter and setter per key.
 * Every setter uses apply: the in-memory value changes at once and the disk write happens in the
 * background. Unset values read as 0 for the badge, false for the geofence flag and null for the
 * category. The date and the application id fall back to the caller's default.
 */
package com.melrerel.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small settings: the badge count, the geofencing state and the app config values.
 */
public class SharedPreferenceUtil {

    /**
     * These key strings identify the saved data; renaming one makes the value already stored under
     * the old name unreadable.
     */
    private static final String BADGE_COUNT = "badge_count";
    private static final String REGION_STATUS_DATE = "region_status_date";
    private static final String GEOFENCE_STARTED = "geofence_started";
    private static final String APPLICATION_ID = "application_id";
    private static final String CATEGORY = "category";

    private final SharedPreferences preferences;

    private SharedPreferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("melrerel_sdk", Context.MODE_PRIVATE);
    }

    /**
     * The platform keeps one SharedPreferences per name, so every instance reads the same values.
     */
    public static SharedPreferenceUtil getInstance(Context context) {
        return new SharedPreferenceUtil(context);
    }

    public int getBadgeCount() {
        return preferences.getInt(BADGE_COUNT, 0);
    }

    public void setBadgeCount(int count) {
        preferences.edit().putInt(BADGE_COUNT, count).apply();
    }

    public long getRegionStatusDate(long defaultValue) {
        return preferences.getLong(REGION_STATUS_DATE, defaultValue);
    }

    public void setRegionStatusDate(long date) {
        preferences.edit().putLong(REGION_STATUS_DATE, date).apply();
    }

    public boolean getGeofenceStarted() {
        return preferences.getBoolean(GEOFENCE_STARTED, false);
    }

    public void setGeofenceStarted(boolean started) {
        preferences.edit().putBoolean(GEOFENCE_STARTED, started).apply();
    }

    public String getApplicationId(String defaultValue) {
        return preferences.getString(APPLICATION_ID, defaultValue);
    }

    public void setApplicationId(String id) {
        preferences.edit().putString(APPLICATION_ID, id).apply();
    }

    public String getCategory() {
        return preferences.getString(CATEGORY, null);
    }

    /**
     * Holds the JSON list of categories that Util.getCategory parses. A null argument removes the
     * key.
     */
    public void setCategory(String categories) {
        preferences.edit().putString(CATEGORY, categories).apply();
    }
}
