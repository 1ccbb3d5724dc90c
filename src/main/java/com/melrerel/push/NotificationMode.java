package com.melrerel.push;

/**
 * When a visible push is shown as a notification; NONE shows none.
 */
public enum NotificationMode {
    BACKGROUND_ONLY, BACKGROUND_AND_FOREGROUND, NONE
}
