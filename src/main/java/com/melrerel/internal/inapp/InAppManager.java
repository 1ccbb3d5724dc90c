/*
 * Front for the SDK's in-app calls. The constructor builds one InAppSender and wraps it in the
 * device-info, event and statistics services that NativeInAppManager uses. Trigger, inbox-display
 * and statistics calls go through NativeInAppManager; inbox fetching goes straight to the sender.
 */
package com.melrerel.internal.inapp;

import android.content.Context;

import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.inapp.model.APXInboxMessage;
import com.melrerel.internal.inapp.model.InAppStatistics;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.factory.RequestFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * The in-app calls of the SDK: device data, triggers, statistics and the inbox, sent to the server.
 * The inbox answer is posted on the event bus under its request's key.
 */
public class InAppManager {

    /**
     * One sender shared by every request this manager makes, directly or through the native
     * manager.
     */
    private final InAppSender sender;
    private final NativeInAppManager nativeInAppManager;

    public InAppManager(Context context, NetworkManager networkManager, RequestFactory requestFactory,
                        DeviceManager deviceManager, SSLSocketFactory sslSocketFactory) {
        sender = new InAppSender(networkManager, requestFactory, deviceManager, sslSocketFactory);
        // All three services wrap the same sender, so every in-app request carries the same device
        // ID and socket factory.
        nativeInAppManager = new NativeInAppManager(context, new DeviceInfoDMCService(sender), new NativeInAppEventService(sender),
                new StatisticsEventService(sender));
    }

    public void getDeviceInfoDMC() {
        nativeInAppManager.getDeviceInfoDMC();
    }

    public void triggerDMCCallInApp(Context context, String event) {
        nativeInAppManager.triggerDMCCallNativeInApp(context, event);
    }

    /**
     * Same path as triggerDMCCallInApp; both hand the event to the native manager unchanged.
     */
    public void triggerInApp(Context context, String event) {
        nativeInAppManager.triggerDMCCallNativeInApp(context, event);
    }

    public void fetchInboxMessages(Context context, String date, int messagesPerPage) {
        // The query value joins date and page size with a slash; date "X" with 20 per page sends
        // "X/20". The context argument is not used here.
        sender.send("InboxMessages", "query", date + "/" + messagesPerPage);
    }

    public void sendInAppStatistics(Context context, InAppStatistics statistics) {
        nativeInAppManager.sendInAppStatistics(context, statistics);
    }

    public void showInAppForInbox(Context context, APXInboxMessage message) {
        // The inbox message is turned into a trigger named "inbox:" plus its id, so id "42"
        // triggers "inbox:42"; message must not be null.
        nativeInAppManager.triggerDMCCallNativeInApp(context, "inbox:" + message.id);
    }
}
