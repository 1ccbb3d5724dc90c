package com.melrerel.internal.api.model;

/**
 * What a tap on a push or one of its buttons opened.
 */
public enum ClickActionType {
    OPEN_APP, DEEP_LINK, URL, LANDING_PAGE, INBOX, PLAY_STORE, DISMISS
}
