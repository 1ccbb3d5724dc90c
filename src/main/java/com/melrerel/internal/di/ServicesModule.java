/*
 * Binds what a running service needs as singletons of its component. The service itself serves as
 * the Context, one SimpleEventBus is shared, and DailyUpdate acts as the UpdatesDecisionEngine.
 * The SdkLifecycleManager is built from the tracker given at construction, plus the bus, the
 * engine and a Persistence resolved from the graph.
 */
package com.melrerel.internal.di;

import android.app.Service;
import android.content.Context;

import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.eventbus.SimpleEventBus;
import com.melrerel.internal.lifecycle.ApplicationLifecycleTracker;
import com.melrerel.internal.lifecycle.DailyUpdate;
import com.melrerel.internal.lifecycle.SdkLifecycleManager;
import com.melrerel.internal.lifecycle.UpdatesDecisionEngine;
import com.melrerel.internal.persistence.Persistence;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Specific module to create dependencies needed by services,
 * such as the context, eventBus, SdkLifecycleManager and UpdatesDecisionEngine
 */
@dagger.Module
public class ServicesModule {

    private final Service melrerelService;
    private final ApplicationLifecycleTracker activityLifecycleTracker;

    /**
     * Both arguments are kept for the module's lifetime. The tracker is read only when the
     * lifecycle manager is first requested, because that binding is a singleton.
     */
    public ServicesModule(Service service, ApplicationLifecycleTracker tracker) {
        melrerelService = service;
        activityLifecycleTracker = tracker;
    }

    @Provides
    @Singleton
    public Context providesContext() {
        // The Service object itself is returned, so every consumer of Context is tied to that
        // service's lifetime.
        return melrerelService;
    }

    @Provides
    @Singleton
    public EventBus providesEventBus() {
        return new SimpleEventBus();
    }

    @Provides
    @Singleton
    public SdkLifecycleManager providesSdkLifecycleManager(EventBus eventBus,
                                                    UpdatesDecisionEngine engine,
                                                    Persistence persistence) {

        return new SdkLifecycleManager(activityLifecycleTracker, eventBus, engine, persistence);
    }

    @Provides
    @Singleton
    public UpdatesDecisionEngine providesUpdatesDecisionEngine() {
        return new DailyUpdate();
    }
}
