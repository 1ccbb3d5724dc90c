/*
 * Keeps the geofencing data in the app-private "melrerel_geo" preferences file and turns region
 * lists and the inside/outside map into JSON through JsonUtils. Each getInstance call makes a new
 * wrapper over the same file. Unset strings and the region version come back as the caller's
 * default.
 */
package com.melrerel.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.internal.geo.GeoFence;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the geofencing jobs need between runs: the server, the app's credentials and device token,
 * the registered regions with their version and time, and the inside/outside state of each region.
 */
public class Preferences {

    private final SharedPreferences preferences;

    private Preferences(Context context) {
        // Using the application context means any context passed in reaches the same file, and the
        // wrapper keeps no reference to that context.
        preferences = context.getApplicationContext().getSharedPreferences("melrerel_geo", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public String getServerUrl(String defaultValue) {
        return preferences.getString("server_url", defaultValue);
    }

    public void setServerUrl(String url) {
        preferences.edit().putString("server_url", url).apply();
    }

    public String getAppKey(String defaultValue) {
        return preferences.getString("app_key", defaultValue);
    }

    public void setAppKey(String appKey) {
        preferences.edit().putString("app_key", appKey).apply();
    }

    public String getAppSecret(String defaultValue) {
        return preferences.getString("app_secret", defaultValue);
    }

    public void setAppSecret(String appSecret) {
        preferences.edit().putString("app_secret", appSecret).apply();
    }

    public String getDeviceToken(String defaultValue) {
        return preferences.getString("device_token", defaultValue);
    }

    public void setDeviceToken(String token) {
        preferences.edit().putString("device_token", token).apply();
    }

    public int getRegionsVersion(int defaultValue) {
        return preferences.getInt("regions_version", defaultValue);
    }

    /**
     * The region version, list, timestamp and map are written with commit, which blocks until the
     * write is done. The server and credential setters use apply, which writes in the background.
     */
    public void setRegionsVersion(int version) {
        preferences.edit().putInt("regions_version", version).commit();
    }

    /**
     * Returns null when no regions were stored, or after setRegions(null), because putting a null
     * string removes the key.
     */
    public List<GeoFence> getRegions() {
        String json = preferences.getString("regions", null);
        return json == null ? null : JsonUtils.<List<GeoFence>>fromJson(new TypeToken<List<GeoFence>>() {
        }.getType(), json);
    }

    public void setRegions(List<GeoFence> regions) {
        preferences.edit().putString("regions", regions == null ? null : JsonUtils.toJson(regions)).commit();
    }

    public void setRegionsTimestamp(long timestamp) {
        preferences.edit().putLong("regions_timestamp", timestamp).commit();
    }

    public Map<String, Boolean> getRegionsMap() {
        String json = preferences.getString("regions_map", null);
        Map<String, Boolean> map = json == null ? null : JsonUtils.<Map<String, Boolean>>fromJson(
                new TypeToken<HashMap<String, Boolean>>() {
                }.getType(), json);
        // Missing data, or JSON that reads as null, gives a fresh empty HashMap, so callers can
        // put entries without a null check. A change lasts only once it is passed back to
        // setRegionsMap.
        return map != null ? map : new HashMap<String, Boolean>();
    }

    public void setRegionsMap(Map<String, Boolean> regions) {
        preferences.edit().putString("regions_map", JsonUtils.toJson(regions)).commit();
    }
}
