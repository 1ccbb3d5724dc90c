package com.melrerel.internal.network.factory;

import com.melrerel.internal.ClientConfig;
import com.melrerel.internal.network.NetworkRequest;
import com.melrerel.internal.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the SDK's request objects into POSTs to the server: the path is the request's class name,
 * the body its JSON, and the app's key and secret go in headers.
 */
public class RequestFactory {

    private final String serverUrl;
    private final ClientConfig clientConfig;

    public RequestFactory(String serverUrl, ClientConfig clientConfig) {
        this.serverUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        this.clientConfig = clientConfig;
    }

    public <T> Factory<T> getFactory(T request) {
        return new Factory<T>() {
            @Override
            public NetworkRequest createNetworkRequest(T request) {
                return create(request.getClass().getSimpleName(), JsonUtils.toJson(request));
            }
        };
    }

    public NetworkRequest create(String command, String jsonBody) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Key", clientConfig.appKey);
        headers.put("X-App-Secret", clientConfig.appSecret);
        return new NetworkRequest(serverUrl + "/api/" + command, headers, jsonBody);
    }

    public interface Factory<T> {
        NetworkRequest createNetworkRequest(T request);
    }
}
