/*
 * Exposes RequestFactory.getFactory under another name, so requests built through it get the same
 * URL, headers and JSON body.
 */
package com.melrerel.internal.network.request;

import com.melrerel.internal.ClientConfig;
import com.melrerel.internal.network.factory.RequestFactory;

public class NetworkRequestFactoryProducer extends RequestFactory {

    public NetworkRequestFactoryProducer(String serverUrl, ClientConfig clientConfig) {
        super(serverUrl, clientConfig);
    }

    public <T> Factory<T> getNetworkRequestFactory(T request) {
        return getFactory(request);
    }
}
