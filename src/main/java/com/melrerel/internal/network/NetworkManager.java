/*
 * Checks that the device has a connected network, then queues the request on one named background
 * thread and returns the same request at once. The thread runs NetworkClient.execute and posts the
 * outcome on the event bus under a key built from the request's id. Callers therefore listen on
 * that key to get the answer.
 */
package com.melrerel.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.network.exception.NetworkException;
import com.melrerel.internal.network.exception.NoNetworkException;
import com.melrerel.internal.util.NamedThreadsFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends requests in the background, one at a time. The answer is posted on the event bus under
 * the request's key: a NetworkResponse, or the exception.
 */
public class NetworkManager {

    private final Context context;
    private final NetworkClient networkClient;
    private final EventBus eventBus;
    /**
     * A single thread means queued requests run one after another, in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadsFactory("Network"));

    public NetworkManager(Context context, NetworkClient networkClient, EventBus eventBus) {
        this.context = context;
        this.networkClient = networkClient;
        this.eventBus = eventBus;
    }

    public NetworkRequest sendRequest(final NetworkRequest request, final Object unused, final SSLSocketFactory sslSocketFactory) throws NoNetworkException {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        // With no connectivity service, or no connected active network, the call fails on the
        // caller's thread and nothing is queued.
        if (info == null || !info.isConnected()) {
            throw new NoNetworkException();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String key = EventKeyBuilder.getKey(request);
                try {
                    eventBus.postEvent(key, networkClient.execute(request, unused, sslSocketFactory));
                } catch (NetworkException e) {
                    eventBus.postException(key, e);
                }
            }
        });
        return request;
    }

    public static class EventKeyBuilder {

        public static String getKey(NetworkRequest request) {
            // The key follows the process-wide request id; for example, request 7 is answered
            // under "NetworkManager.request.7".
            return "NetworkManager.request." + request.id;
        }
    }
}
