/*
 * Checked exception for the HMS alert code, carrying a message and optionally a cause.
 */
package com.lorrorel.myumobile.hmsalert;

public class RNHMSException extends Exception {
    public RNHMSException(String message, Throwable throwable) {
        super(message,throwable);
    }

    public RNHMSException(String message) {
        super(message);
    }
}
