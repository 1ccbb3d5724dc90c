/*
 * Supplies a PushManager to the dependency graph by taking a Context, DeviceManager,
 * NotificationCreatorFactory and Configuration from their providers and passing them to
 * PushModule.providesPushManager. The constructor only stores the module and the providers, and
 * nothing is resolved until get() runs. Each get() asks every provider again, so whether those
 * dependencies are shared depends on how the providers themselves are scoped. The static
 * providesPushManager is the single route to the module call and rejects a null result.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.Configuration;
import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.push.NotificationCreatorFactory;
import com.melrerel.internal.push.PushManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PushModule_ProvidesPushManagerFactory implements Factory<PushManager> {
  private final PushModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<NotificationCreatorFactory> notificationCreatorFactoryProvider;

  private final Provider<Configuration> configurationProvider;

  public PushModule_ProvidesPushManagerFactory(
      PushModule module,
      Provider<Context> contextProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<NotificationCreatorFactory> notificationCreatorFactoryProvider,
      Provider<Configuration> configurationProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.notificationCreatorFactoryProvider = notificationCreatorFactoryProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public PushManager get() {
    // Java evaluates the arguments left to right, so the providers are asked in this order, and
    // one that throws stops the later ones from being asked.
    return providesPushManager(
        module,
        contextProvider.get(),
        deviceManagerProvider.get(),
        notificationCreatorFactoryProvider.get(),
        configurationProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments.
   */
  public static PushModule_ProvidesPushManagerFactory create(
      PushModule module,
      Provider<Context> contextProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<NotificationCreatorFactory> notificationCreatorFactoryProvider,
      Provider<Configuration> configurationProvider) {
    return new PushModule_ProvidesPushManagerFactory(
        module, contextProvider, deviceManagerProvider, notificationCreatorFactoryProvider, configurationProvider);
  }

  public static PushManager providesPushManager(
      PushModule instance,
      Context context,
      DeviceManager deviceManager,
      NotificationCreatorFactory notificationCreatorFactory,
      Configuration configuration) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null, so get() never hands out null.
    return Preconditions.checkNotNull(
        instance.providesPushManager(context, deviceManager, notificationCreatorFactory, configuration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
