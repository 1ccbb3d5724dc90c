/*
 * The outcomes a request to the adapter can report, as reportPushEvent returns them.
 */
package com.melrerel;

public enum RequestStatus {
    SUCCESS, INVALID_VALUE, NOT_INITIALIZED, UNKNOWN_KEY
}
