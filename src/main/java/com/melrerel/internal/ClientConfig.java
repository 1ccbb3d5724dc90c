/*
 * Holds the app key and secret taken from a ConfigBuilder.
 */
package com.melrerel.internal;

import com.melrerel.ConfigBuilder;

/**
 * The app's credentials for the SDK's server.
 */
public class ClientConfig {

    public final String appKey;
    public final String appSecret;

    public ClientConfig(ConfigBuilder builder) {
        // A null key or secret becomes "", so neither field is ever null.
        this.appKey = builder.appKey != null ? builder.appKey : "";
        this.appSecret = builder.appSecret != null ? builder.appSecret : "";
    }
}
