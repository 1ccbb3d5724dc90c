/*
 * Thrown by NetworkManager before queueing anything, when no connected network is found.
 */
package com.melrerel.internal.network.exception;

public class NoNetworkException extends Exception {

    public NoNetworkException() {
        super("No network connection");
    }
}
