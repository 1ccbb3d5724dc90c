/*
 * Listens for foreground changes and, when one comes while an update is due, stores the current
 * time and posts true under UPDATE_EVENT_KEY on the event bus. The due check uses the stored
 * last-update time and the given UpdatesDecisionEngine, so the engine sets how often the event
 * fires.
 */
package com.melrerel.internal.lifecycle;

import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.persistence.Persistence;

/**
 * When the app comes to the foreground and an update is due, posts UPDATE_EVENT_KEY so that the
 * device's data is sent again.
 */
public class SdkLifecycleManager implements ActivityStartStopTracker.Listener {

    public static final String UPDATE_EVENT_KEY = "SdkLifecycleManager.update";
    private static final String LAST_UPDATE = "last_update";

    private final EventBus eventBus;
    private final UpdatesDecisionEngine engine;
    private final Persistence persistence;

    public SdkLifecycleManager(ApplicationLifecycleTracker tracker, EventBus eventBus, UpdatesDecisionEngine engine, Persistence persistence) {
        this.eventBus = eventBus;
        this.engine = engine;
        this.persistence = persistence;
        // Registers itself as the tracker's listener while it is being constructed.
        tracker.setListener(this);
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        long now = System.currentTimeMillis();
        // Background changes are ignored. A missing stored time reads as 0, so under DailyUpdate
        // the first foreground is always due.
        if (foreground && engine.isUpdateNeeded(persistence.get(LAST_UPDATE, Long.class, 0L), now)) {
            // The time is stored before posting, so a listener that triggers another foreground
            // change at once will not get a second event.
            persistence.put(LAST_UPDATE, now);
            eventBus.postEvent(UPDATE_EVENT_KEY, true);
        }
    }
}
