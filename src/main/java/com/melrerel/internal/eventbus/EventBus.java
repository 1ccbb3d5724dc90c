package com.melrerel.internal.eventbus;

/**
 * Delivers string-keyed events and exceptions to the listeners subscribed under that key.
 */
public interface EventBus {

    <T> void subscribe(EventListener<T> listener, String event, Class<T> eventType);

    <T> void unsubscribe(EventListener<T> listener, String event);

    <T> void postEvent(String key, T event);

    void postException(String key, Exception exception);
}
