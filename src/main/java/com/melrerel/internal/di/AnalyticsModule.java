/*
 * Dagger module that builds the one Analytics object of the component from the network manager,
 * request factory, device manager and socket factory that other modules provide.
 */
package com.melrerel.internal.di;

import com.melrerel.internal.analytics.Analytics;
import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.factory.RequestFactory;

import javax.inject.Singleton;
import javax.net.ssl.SSLSocketFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class AnalyticsModule {

    /**
     * Singleton scope gives every injection point in this component the same Analytics.
     */
    @Provides
    @Singleton
    public Analytics providesAnalytics(NetworkManager networkManager, RequestFactory factory, DeviceManager deviceManager,
                                       SSLSocketFactory sslSocketFactory) {
        return new Analytics(networkManager, factory, deviceManager, sslSocketFactory);
    }
}
