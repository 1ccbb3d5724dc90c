/*
 * Receives the alias an alias call ended with, or the message of its error.
 */
package com.melrerel;

public interface GetAliasCallback {

    void onSuccess(String alias);

    void onError(String error);
}
