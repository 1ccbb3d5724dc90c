/*
 * A callback with one method, which receives a single result of type T.
 */
package com.melrerel.internal.util;

public interface ResultCallback<T> {

    void onResult(T result);
}
