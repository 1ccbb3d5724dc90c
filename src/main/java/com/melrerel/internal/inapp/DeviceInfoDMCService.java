package com.melrerel.internal.inapp;

/**
 * Asks the server for the in-app data of this device.
 */
public class DeviceInfoDMCService {

    private final InAppSender sender;

    DeviceInfoDMCService(InAppSender sender) {
        this.sender = sender;
    }

    public void getDeviceInfo() {
        sender.send("DeviceInfoDMC", null, null);
    }
}
