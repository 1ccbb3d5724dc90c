package com.melrerel;

/**
 * The app's credentials, as the configuration file gives them.
 */
public class ConfigBuilder {

    public String appKey;
    public String appSecret;
}
