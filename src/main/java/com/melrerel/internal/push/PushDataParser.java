/*
 * Converts each non-null Bundle extra to its String.valueOf text and runs the map through
 * PushDataFactory.create. A null Bundle gives a PushData with only default values.
 */
package com.melrerel.internal.push;

import android.os.Bundle;

import com.melrerel.push.PushData;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a GCM message's extras as a push payload (see PushDataFactory).
 */
public class PushDataParser {

    public PushData parse(Bundle bundle) {
        Map<String, String> data = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) data.put(key, String.valueOf(value));
            }
        }
        return new PushDataFactory().create(data);
    }
}
