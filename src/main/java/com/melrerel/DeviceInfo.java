package com.melrerel;

/**
 * What the SDK knows of this device; NA while the SDK is not ready.
 */
public class DeviceInfo {

    public static final DeviceInfo NA = new DeviceInfo(null, null, false);

    public final String deviceId;
    public final String alias;
    public final boolean pushEnabled;

    public DeviceInfo(String deviceId, String alias, boolean pushEnabled) {
        this.deviceId = deviceId;
        this.alias = alias;
        this.pushEnabled = pushEnabled;
    }

    @Override
    public String toString() {
        return "DeviceInfo{deviceId=" + deviceId + ", alias=" + alias + ", pushEnabled=" + pushEnabled + "}";
    }
}
