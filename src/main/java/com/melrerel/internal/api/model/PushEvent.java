/*
 * Holds the details of one push statistic: its event type, the customer, push, sendout and user
 * ids, and the click action that followed.
 */
package com.melrerel.internal.api.model;

/**
 * A statistic about one push, reported to the server.
 */
public class PushEvent {

    public final PushEventType type;
    public final long customerId;
    public final long pushId;
    public final long sendoutId;
    public final long userId;
    /**
     * The action opened by the tap, as a ClickActionType.
     */
    public final ClickActionType actionType;

    public PushEvent(PushEventType type, long customerId, long pushId, long sendoutId, long userId, ClickActionType actionType) {
        this.type = type;
        this.customerId = customerId;
        this.pushId = pushId;
        this.sendoutId = sendoutId;
        this.userId = userId;
        this.actionType = actionType;
    }
}
