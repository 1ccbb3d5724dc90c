/*
 * Ten modules joined into one singleton scope. ConfigurationModule has no default constructor, so
 * its instance has to be passed to the component builder before build.
 */
package com.melrerel.internal.di;

import com.melrerel.internal.service.MelrerelService;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The SDK's object graph; dagger-compiler writes DaggerServicesComponent from it.
 */
@Singleton
@Component(modules = {ServicesModule.class, ConfigurationModule.class, InAppModule.class, NetworkModule.class,
        PersistenceModule.class, DeviceManagerModule.class, AnalyticsModule.class, AppConfigModule.class,
        PushModule.class, GeoModule.class})
public interface ServicesComponent {

    // Fills the given service's @Inject members from this graph; they stay unset until this is
    // called.
    void inject(MelrerelService service);
}
