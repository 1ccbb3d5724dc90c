package com.melrerel.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * An app event reported to the SDK's server.
 */
public class Event {

    public final String name;
    public final Map<String, String> parameters = new HashMap<>();

    public Event(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Event{" + name + " " + parameters + "}";
    }
}
