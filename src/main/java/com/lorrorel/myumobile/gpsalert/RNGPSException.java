/*
 * Checked exception for the GPS alert code, carrying a message and optionally a cause.
 */
package com.lorrorel.myumobile.gpsalert;

public class RNGPSException extends Exception {
    public RNGPSException(String message, Throwable throwable) {
        super(message,throwable);
    }

    public RNGPSException(String message) {
        super(message);
    }
}
