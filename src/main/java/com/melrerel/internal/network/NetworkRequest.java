/*
 * Holds the URL, headers and JSON body of one POST, plus an id that NetworkManager turns into the
 * event key for the answer.
 */
package com.melrerel.internal.network;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One JSON POST to the SDK's server.
 */
public class NetworkRequest {

    private static final AtomicLong IDS = new AtomicLong();

    /**
     * Taken from the shared atomic counter, so ids start at 1 and stay unique across threads
     * within one process.
     */
    public final long id = IDS.incrementAndGet();
    public final String url;
    public final Map<String, String> headers;
    public final String body;

    public NetworkRequest(String url, Map<String, String> headers, String body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String toString() {
        return "POST " + url + " " + body;
    }
}
