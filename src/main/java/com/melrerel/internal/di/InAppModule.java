/*
 * Dagger module that builds the single InAppManager from the context, network manager, request
 * factory, device manager and socket factory.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.inapp.InAppManager;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.factory.RequestFactory;

import javax.inject.Singleton;
import javax.net.ssl.SSLSocketFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class InAppModule {

    /**
     * The InAppManager builds its own sender and in-app services from these arguments, so those
     * objects are not part of the graph.
     */
    @Provides
    @Singleton
    public InAppManager providesInAppManager(Context context, NetworkManager networkManager, RequestFactory factory,
                                             DeviceManager deviceManager, SSLSocketFactory sslSocketFactory) {
        return new InAppManager(context, networkManager, factory, deviceManager, sslSocketFactory);
    }
}
