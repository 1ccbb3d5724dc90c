package com.melrerel.internal.loader;

import com.melrerel.internal.network.NetworkResponse;
import com.melrerel.internal.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Turns a loaded body into the type a callback asks for and hands it over under a key of its own,
 * until the callback unregisters that key.
 */
public class DataLoader {

    private final AtomicLong keys = new AtomicLong();
    private final Map<String, LoadCallback<?>> callbacks = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> void load(LoadCallback<T> callback, String body, Class<T> type) {
        String key = "DataLoader." + keys.incrementAndGet();
        callbacks.put(key, callback);
        T data;
        try {
            data = type == NetworkResponse.class ? (T) new NetworkResponse(200, body) : JsonUtils.<T>fromJson(type, body);
        } catch (RuntimeException e) {
            callback.onFailure(key, e);
            return;
        }
        callback.onSuccess(key, data);
    }

    public synchronized <T> void unregister(LoadCallback<T> callback, String key) {
        if (callbacks.get(key) == callback) {
            callbacks.remove(key);
        }
    }
}
