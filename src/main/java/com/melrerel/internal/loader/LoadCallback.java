/*
 * Receives the result of a load: the data of type T or the error, with the key that load was
 * given.
 */
package com.melrerel.internal.loader;

public interface LoadCallback<T> {

    void onSuccess(String key, T data);

    void onFailure(String key, Exception error);
}
