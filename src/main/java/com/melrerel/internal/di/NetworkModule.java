/*
 * Dagger module for the network layer: a shared NetworkClient, the platform's default SSL socket
 * factory, the request factory producer bound to the configured server, and the NetworkManager.
 * Most other modules depend on these bindings, and the SSLSocketFactory is handed to every manager
 * that sends requests.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.ClientConfig;
import com.melrerel.internal.Configuration;
import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.network.NetworkClient;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.factory.RequestFactory;
import com.melrerel.internal.network.request.NetworkRequestFactoryProducer;

import javax.inject.Singleton;
import javax.net.ssl.SSLSocketFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class NetworkModule {

    @Provides
    @Singleton
    public NetworkClient providesNetworkClient() {
        return new NetworkClient();
    }

    @Provides
    @Singleton
    public SSLSocketFactory providesSslSocketFactory() {
        // getDefault returns a SocketFactory, so the cast is needed; the default factory uses the
        // platform's standard trust settings.
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    @Provides
    @Singleton
    public NetworkRequestFactoryProducer providesRequestFactoryProducer(Configuration configuration, ClientConfig clientConfig) {
        // The producer takes the server URL from Configuration and the app key and secret from the
        // ClientConfig.
        return new NetworkRequestFactoryProducer(configuration.serverUrl, clientConfig);
    }

    /**
     * Not scoped itself, but it returns the singleton producer, so every RequestFactory injection
     * gets that same object.
     */
    @Provides
    public RequestFactory providesRequestFactory(NetworkRequestFactoryProducer producer) {
        return producer;
    }

    @Provides
    @Singleton
    public NetworkManager providesNetworkManager(Context context, NetworkClient client, EventBus eventBus) {
        return new NetworkManager(context, client, eventBus);
    }
}
