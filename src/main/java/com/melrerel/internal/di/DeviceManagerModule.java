/*
 * Dagger module that builds the single DeviceManager from the app context, event bus, persistence,
 * the raw network client, the request factory and the socket factory.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.network.NetworkClient;
import com.melrerel.internal.network.factory.RequestFactory;
import com.melrerel.internal.persistence.Persistence;

import javax.inject.Singleton;
import javax.net.ssl.SSLSocketFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class DeviceManagerModule {

    /**
     * Unlike the analytics and in-app managers, this one receives the NetworkClient directly
     * rather than the NetworkManager.
     */
    @Provides
    @Singleton
    public DeviceManager providesDeviceManager(Context context, EventBus eventBus, Persistence persistence,
                                               NetworkClient client, RequestFactory factory, SSLSocketFactory sslSocketFactory) {
        return new DeviceManager(context, eventBus, persistence, client, factory, sslSocketFactory);
    }
}
