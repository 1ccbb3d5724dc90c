package com.melrerel.internal.persistence;

/**
 * State that is loaded or fetched once; its init event is posted under getInitEventKey.
 */
public interface PersistedCache {

    boolean isInitialized();

    String getInitEventKey();
}
