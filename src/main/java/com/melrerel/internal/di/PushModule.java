/*
 * Dagger module for push handling. It provides the PushManager and the NotificationCreatorFactory
 * it needs.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.Configuration;
import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.push.NotificationCreatorFactory;
import com.melrerel.internal.push.PushManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class PushModule {

    /**
     * Dagger resolves the factory argument from the method below, so the order of the two methods
     * does not matter.
     */
    @Provides
    @Singleton
    public PushManager providesPushManager(Context context, DeviceManager deviceManager,
                                           NotificationCreatorFactory notificationCreatorFactory, Configuration configuration) {
        return new PushManager(context, deviceManager, notificationCreatorFactory, configuration);
    }

    /**
     * Singleton, so the PushManager and any other user share one factory.
     */
    @Provides
    @Singleton
    public NotificationCreatorFactory providesNotificationCreatorFactory(Context context) {
        return new NotificationCreatorFactory(context);
    }
}
