/*
 * Receiver of EventBus deliveries: typed events or exceptions, each with its source string.
 */
package com.melrerel.internal.eventbus;

public interface EventListener<T> {

    void onEvent(String source, T event);

    void onException(String source, Exception exception);
}
