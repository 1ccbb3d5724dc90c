/*
 * Saves each value as a JSON string under its key in one private SharedPreferences file and reads
 * it back into the given type. A key that was never stored yields the supplied default.
 */
package com.melrerel.internal.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.internal.util.JsonUtils;

import java.lang.reflect.Type;

/**
 * The SDK's state kept between runs, as JSON values in private preferences.
 */
public class Persistence {

    private final SharedPreferences preferences;

    public Persistence(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("melrerel_state", Context.MODE_PRIVATE);
    }

    public <T> T get(String key, Type type, T defaultValue) {
        String json = preferences.getString(key, null);
        return json == null ? defaultValue : JsonUtils.<T>fromJson(type, json);
    }

    public void put(String key, Object value) {
        // apply writes to disk asynchronously, but this process can read the new value at once.
        preferences.edit().putString(key, JsonUtils.toJson(value)).apply();
    }
}
