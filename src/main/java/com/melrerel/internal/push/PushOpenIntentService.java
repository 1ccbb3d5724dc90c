package com.melrerel.internal.push;

import android.app.IntentService;
import android.content.Intent;

import com.melrerel.internal.ui.TransparentActivity;

/**
 * The tap on a GCM notification: opens what the push points at through TransparentActivity.
 */
public class PushOpenIntentService extends IntentService {

    public PushOpenIntentService() {
        super("PushOpenIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        Intent open = new Intent(this, TransparentActivity.class);
        open.putExtras(intent);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(open);
    }
}
