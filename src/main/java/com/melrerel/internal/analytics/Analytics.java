/*
 * Reports app events and push events to the server. Each report is wrapped with the current device
 * id from DeviceManager, serialized to JSON and sent through NetworkManager with the given SSL
 * socket factory as the command named by its kind.
 */
package com.melrerel.internal.analytics;

import com.melrerel.analytics.Event;
import com.melrerel.internal.api.model.PushEvent;
import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.factory.RequestFactory;
import com.melrerel.internal.network.exception.NoNetworkException;
import com.melrerel.internal.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Reports app events and push statistics to the SDK's server, in the background.
 */
public class Analytics {

    private final NetworkManager networkManager;
    private final RequestFactory requestFactory;
    private final DeviceManager deviceManager;
    private final SSLSocketFactory sslSocketFactory;

    public Analytics(NetworkManager networkManager, RequestFactory requestFactory, DeviceManager deviceManager, SSLSocketFactory sslSocketFactory) {
        this.networkManager = networkManager;
        this.requestFactory = requestFactory;
        this.deviceManager = deviceManager;
        this.sslSocketFactory = sslSocketFactory;
    }

    public void reportEvent(Event event) {
        // Sent as the "Event" command.
        report("Event", event);
    }

    public void reportPushEvent(PushEvent pushEvent) {
        // Sent as the "PushEvent" command.
        report("PushEvent", pushEvent);
    }

    private void report(String command, Object event) {
        Map<String, Object> body = new HashMap<>();
        // The device id comes from getDeviceInfo, so before registration it is null.
        body.put("deviceId", deviceManager.getDeviceInfo().deviceId);
        body.put("event", event);
        try {
            // JsonUtils serializes the whole body, event object included; null is passed as the
            // response handler.
            networkManager.sendRequest(requestFactory.create(command, JsonUtils.toJson(body)), null, sslSocketFactory);
        } catch (NoNetworkException e) {
            // Only NoNetworkException is caught: the report is dropped with a warning, and no
            // retry is made here.
            LoggerFactory.getLogger().w("Not reported, no network:", command);
        }
    }
}
