package com.melrerel.internal.inapp.model;

/**
 * What the user did with an in-app message.
 */
public class InAppStatistics {

    public final String messageId;
    public final String action;

    public InAppStatistics(String messageId, String action) {
        this.messageId = messageId;
        this.action = action;
    }
}
