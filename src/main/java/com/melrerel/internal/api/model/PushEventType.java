package com.melrerel.internal.api.model;

/**
 * The order matters: a button click picks values()[position + 1], so -1 (no position) is CLICK, 0
 * (the notification body) OPEN, and 1 to 3 the buttons.
 */
public enum PushEventType {
    CLICK, OPEN, BUTTON_1, BUTTON_2, BUTTON_3, DISMISS
}
