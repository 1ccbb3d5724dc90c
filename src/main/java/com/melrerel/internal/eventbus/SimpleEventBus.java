/*
 * Delivers string-keyed events to listeners that are held only through weak references, so
 * subscribing never keeps a listener alive. Each key maps to an EventSubscribers record, which
 * fixes the payload class at the first subscription and stores Subscriber wrappers keyed by the
 * listener's hashCode. postEvent drops entries whose listener has been collected and queues each
 * remaining delivery on a single-thread executor, so events reach listeners one at a time and in
 * posting order. postException instead calls the listeners directly on the posting thread.
 */
package com.melrerel.internal.eventbus;

import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.util.NamedThreadsFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleEventBus implements EventBus {

    /**
     * Maps each key to its record. A record is added at the first subscribe and is never removed,
     * even after all of its listeners are gone.
     */
    private final HashMap<String, EventSubscribers> eventListeners;
    private final Logger devLog = LoggerFactory.getDevLogger();
    private ExecutorService eventExecutors;

    public SimpleEventBus() {
        eventListeners = new HashMap<>();
        eventExecutors = Executors.newFixedThreadPool(1,
                new NamedThreadsFactory("EventBus"));
    }

    @Override
    public <T> void subscribe(EventListener<T> listener, String event, Class<T> eventType) {
        // The first subscriber for a key decides its payload class. A later subscriber with a
        // different class gets a ClassCastException and is not added.
        EventSubscribers eventSubscribers = getEventListeners(event);
        if (eventSubscribers == null) {
            eventSubscribers = addListenersEntry(event, eventType);
        } else {
            validateEventTypeConsistency(eventSubscribers, eventType);
        }
        addListener(eventSubscribers, new Subscriber<T>(listener));
    }

    private <T> void validateEventTypeConsistency(EventSubscribers<T> eventSubscribers, Class<T> eventType) {
        if (!eventSubscribers.typeToken.equals(eventType)) {
            throw new ClassCastException("Event type " + eventType + "doesn't match " + eventSubscribers.typeToken);
        }
    }

    private <T> void addListener(EventSubscribers<T> eventSubscribers, Subscriber<T> listener) {
        // Subscribing the same listener again replaces its entry instead of adding a second one.
        // A distinct listener with the same hashCode is stored under the next free key.
        eventSubscribers.listeners.values().remove(listener);
        int key = listener.hashCode();
        Subscriber<T> existing;
        while ((existing = eventSubscribers.listeners.get(key)) != null && existing.reference.get() != null) {
            key++;
        }
        eventSubscribers.listeners.put(key, listener);
    }

    private <T> EventSubscribers<T> addListenersEntry(String event, Class<T> eventType) {
        EventSubscribers<T> newEventSubscribers = new EventSubscribers<T>(eventType);
        eventListeners.put(event, newEventSubscribers);
        return newEventSubscribers;
    }


    @Override
    public <T> void unsubscribe(EventListener<T> listenerToRemove, String event) {
        EventSubscribers eventSubscribers = getEventListeners(event);
        if (eventSubscribers == null) {
            return;
        }
        // Removal matches the stored subscriber by its listener, whichever key it was stored under.
        // An unknown key or listener is simply ignored.
        eventSubscribers.listeners.values().remove(new Subscriber<T>(listenerToRemove));
    }

    @Override
    public <T> void postEvent(String key, T event) {
        devLog.d("Posting event", key, event);
        @SuppressWarnings("unchecked") EventSubscribers<T> eventSubscribers = getEventListeners(key);
        // A key with no record, or with an emptied map, only logs, so posting before anyone has
        // subscribed is not an error.
        if (eventSubscribers == null || eventSubscribers.listeners.size() == 0) {
            devLog.i("no listeners for event: " + key);
            return;
        }

        Iterator<?> iter = eventSubscribers.listeners.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<Integer, Subscriber<T>> listener = (Map.Entry<Integer, Subscriber<T>>) iter.next();
            Subscriber<T> subscriber = listener.getValue();
            EventListener<T> listenerObject = subscriber.reference.get();
            // The weak reference has been cleared, so the stale entry is dropped during the walk.
            // ConcurrentHashMap iterators allow this removal without a
            // ConcurrentModificationException.
            if (listenerObject == null) {
                iter.remove();
            } else {
                // Only a task is queued here. The listener runs later on the executor thread,
                // possibly after postEvent has returned.
                subscriber.onEvent(key,event);
            }
        }
    }

    @Override
    public void postException(String key, Exception exception) {
        devLog.d("Posting exception", key, exception);
        EventSubscribers<?> eventSubscribers = getEventListeners(key);

        if (eventSubscribers == null || eventSubscribers.listeners.size() == 0) {
            devLog.i("no listeners for event: " + key);
            return;
        }

        Iterator<?> iter = eventSubscribers.listeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            Subscriber<?> subscriber = (Subscriber<?>) entry.getValue();
            EventListener<?> listener = subscriber.reference.get();
            if (listener == null) {
                iter.remove();
            } else {
                // Unlike postEvent, this runs onException synchronously on the caller's thread.
                listener.onException(key, exception);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> EventSubscribers<T> getEventListeners(String event) {
        return eventListeners.get(event);
    }

    private class Subscriber<T> {

        WeakReference<EventListener<T>> reference;

        private Subscriber(EventListener<T> listener) {
            reference = new WeakReference<>(listener);
        }

        void onEvent(final String key, final T event) {
            eventExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    // The reference is read again because the listener may be collected between
                    // queuing and running. submit keeps the thrown exception in its Future, so the
                    // exception never reaches whoever posted the event.
                    final EventListener<T> eventListener = reference.get();
                    if (eventListener == null) {
                        devLog.w("lost reference, can't post event");
                        throw new IllegalArgumentException(
                                "Listener cannot be null");
                    }
                    eventListener.onEvent(key, event);
                }
            });

        }

        @Override
        public int hashCode() {
            final EventListener<T> eventListener = reference.get();
            if (eventListener != null) {
                return eventListener.hashCode();
            }
            return 0;
        }

        @Override
        public boolean equals(Object otherObject) {
            if (otherObject == null) {
                return false;
            }
            if (otherObject == this) {
                return true;
            }
            if (otherObject instanceof Subscriber<?>) {
                Subscriber<?> other = (Subscriber<?>) otherObject;
                EventListener<T> thisEventListener = this.reference.get();
                // Once both listeners have been collected, two subscribers are equal only if they
                // are the same object.
                return thisEventListener != null && thisEventListener.equals(other.reference.get());
            }
            return false;
        }
    }

    private static class EventSubscribers<T> {
        final Map<Integer, Subscriber<T>> listeners;
        /**
         * The payload class is set by the first subscriber for the key. It is compared with
         * equals, so a subclass does not match.
         */
        final Class<T> typeToken;

        EventSubscribers(Class<T> eventType) {
            this.listeners = new ConcurrentHashMap<>();
            this.typeToken = eventType;
        }
    }
}
