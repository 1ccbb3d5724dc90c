/*
 * Builds intents for push events, each with a fixed action, limited to this app's package and
 * carrying the PushData under PUSH_DATA. Received, silent, opened and button-click events are
 * broadcast at once. The two dismiss methods only return their intents, so the caller decides when
 * they are sent.
 */
package com.melrerel.internal.push;

import android.content.Context;
import android.content.Intent;

import com.melrerel.internal.api.model.ClickActionType;
import com.melrerel.push.PushData;

/**
 * Sends the push events to the app's own receivers (PushLocalBroadcast subclasses).
 */
public class PushBroadcastSender {

    public static final String PUSH_DATA = "com.melrerel.push.PUSH_DATA";
    /**
     * Extra key for the ClickActionType of a button click.
     */
    public static final String ACTION_TYPE = "com.melrerel.push.ACTION_TYPE";
    /**
     * The dismiss event as the SDK's receivers see it; they hand it on as DISMISSED_EVENT.
     */
    public static final String DISMISSED_EVENT = "com.melrerel.push.DISMISSED";

    private final Context context;

    public PushBroadcastSender(Context context) {
        this.context = context;
    }

    public void sendReceived(PushData pushData) {
        context.sendBroadcast(intent("com.melrerel.PUSH_RECEIVED", pushData));
    }

    public void setSilentPush(PushData pushData) {
        context.sendBroadcast(intent("com.melrerel.PUSH_SILENT", pushData));
    }

    public void sendOpened(PushData pushData) {
        context.sendBroadcast(intent("com.melrerel.PUSH_OPENED", pushData));
    }

    /**
     * Uses the action com.melrerel.PUSH_DISMISSED, unlike getDismissedBroadcastIntent, which uses
     * DISMISSED_EVENT.
     */
    public Intent getDismissedBroadcastForLocal(PushData pushData) {
        return intent("com.melrerel.PUSH_DISMISSED", pushData);
    }

    public Intent getDismissedBroadcastIntent(PushData pushData) {
        return intent(DISMISSED_EVENT, pushData);
    }

    /**
     * A button click adds the button's name, its position and the action type to the usual
     * PUSH_DATA extra.
     */
    public void sendButtonClicked(PushData pushData, String buttonName, int position, ClickActionType actionType) {
        Intent intent = intent("com.melrerel.BUTTON_CLICKED", pushData);
        intent.putExtra("button_click", buttonName);
        intent.putExtra("button_position", position);
        intent.putExtra(ACTION_TYPE, actionType);
        context.sendBroadcast(intent);
    }

    private Intent intent(String action, PushData pushData) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(PUSH_DATA, pushData);
        return intent;
    }
}
