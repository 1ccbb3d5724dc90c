/*
 * Wraps a PushBroadcastSender built from the context. A received push is broadcast at once, while
 * the delete intent, with the PUSH_DISMISSED action, is only returned.
 */
package com.melrerel.internal.push;

import android.content.Context;
import android.content.Intent;

import com.melrerel.push.PushData;

/**
 * The GCM listener's name for the push events that PushBroadcastSender sends.
 */
public class PushHelper {

    private final PushBroadcastSender sender;

    public PushHelper(Context context) {
        sender = new PushBroadcastSender(context);
    }

    public void onPushReceived(PushData pushData) {
        sender.sendReceived(pushData);
    }

    public Intent getDeleteIntent(PushData pushData) {
        return sender.getDismissedBroadcastForLocal(pushData);
    }
}
