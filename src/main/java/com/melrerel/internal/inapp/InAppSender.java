/*
 * Builds a JSON body holding this device's ID plus at most one extra key and value. Wraps it in a
 * request for the named command and sends it through the NetworkManager with the shared socket
 * factory. With no network it logs and returns null; other failures reach the caller.
 */
package com.melrerel.internal.inapp;

import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.NetworkRequest;
import com.melrerel.internal.network.exception.NoNetworkException;
import com.melrerel.internal.network.factory.RequestFactory;
import com.melrerel.internal.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends one in-app command for this device in the background; returns its request, or null with
 * no network.
 */
class InAppSender {

    /**
     * Injected through the constructor and never reassigned, so one sender always uses the same
     * manager, factory and socket factory.
     */
    private final NetworkManager networkManager;
    private final RequestFactory requestFactory;
    private final DeviceManager deviceManager;
    private final SSLSocketFactory sslSocketFactory;

    InAppSender(NetworkManager networkManager, RequestFactory requestFactory, DeviceManager deviceManager, SSLSocketFactory sslSocketFactory) {
        this.networkManager = networkManager;
        this.requestFactory = requestFactory;
        this.deviceManager = deviceManager;
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * send("InAppEvent", "trigger", "t") posts {"deviceId": <id>, "trigger": "t"}. When key is
     * null the value is ignored and only deviceId is sent. A non-null key with a null value still
     * adds that key with null.
     */
    NetworkRequest send(String command, String key, Object value) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", deviceManager.getDeviceInfo().deviceId);
        if (key != null) body.put(key, value);
        try {
            // No response callback is passed, so callers get only the returned request.
            return networkManager.sendRequest(requestFactory.create(command, JsonUtils.toJson(body)), null, sslSocketFactory);
        } catch (NoNetworkException e) {
            LoggerFactory.getLogger().w("In-app request not sent, no network:", command);
            return null;
        }
    }
}
