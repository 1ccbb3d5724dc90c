/*
 * Wraps one shared Gson instance. fromJson takes the Type first, so generic lists can be read
 * through a TypeToken.
 */
package com.melrerel.internal.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(Type type, String json) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
