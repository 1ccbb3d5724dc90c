/*
 * Immutable value holding this device's id, alias, push token and push-enabled flag, all set once
 * in the constructor.
 */
package com.melrerel.internal.model;

/**
 * This device as the SDK's server knows it.
 */
public class Device {

    public final String id;
    public final String alias;
    public final String pushToken;
    public final boolean pushEnabled;

    public Device(String id, String alias, String pushToken, boolean pushEnabled) {
        this.id = id;
        this.alias = alias;
        this.pushToken = pushToken;
        this.pushEnabled = pushEnabled;
    }
}
