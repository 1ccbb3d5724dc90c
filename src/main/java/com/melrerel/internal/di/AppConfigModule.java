/*
 * Dagger module that builds the SDK's AppConfigManager from the event bus, the request factory
 * producer, the network manager, the shared socket factory and the app context.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.request.NetworkRequestFactoryProducer;
import com.melrerel.internal.service.AppConfigManager;

import javax.inject.Singleton;
import javax.net.ssl.SSLSocketFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class AppConfigModule {

    /**
     * The producer is injected as its own type here, not as RequestFactory, so this manager gets
     * the concrete producer bound in NetworkModule.
     */
    @Provides
    @Singleton
    public AppConfigManager providesAppConfigManager(EventBus eventBus, NetworkRequestFactoryProducer producer,
                                                     NetworkManager networkManager, SSLSocketFactory sslSocketFactory, Context context) {
        return new AppConfigManager(eventBus, producer, networkManager, sslSocketFactory, context);
    }
}
