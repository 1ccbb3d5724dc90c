package com.melrerel.internal.api.request;

/**
 * Asks for the regions newer than the version the device has.
 */
public class RegionRequest {

    public final int version;
    public final String deviceToken;

    public RegionRequest(int version, String deviceToken) {
        this.version = version;
        this.deviceToken = deviceToken;
    }
}
