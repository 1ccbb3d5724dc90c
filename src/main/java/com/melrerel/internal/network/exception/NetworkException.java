/*
 * Thrown by NetworkClient for I/O failures and for HTTP statuses of 400 and above.
 */
package com.melrerel.internal.network.exception;

public class NetworkException extends Exception {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
