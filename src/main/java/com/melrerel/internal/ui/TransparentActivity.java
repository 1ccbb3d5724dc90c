/*
 * Reads the push and the tapped button from the launching intent, reports the tap through
 * PushBroadcastSender, starts the chosen target in a new task and finishes at once. The first
 * extra present among store, deep link, browser, landing page, inbox and dismiss decides both the
 * reported action type and the target. When none of them is present, the app's launch intent is
 * opened.
 */
package com.melrerel.internal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melrerel.internal.api.model.ClickActionType;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.push.PushBroadcastSender;
import com.melrerel.push.PushData;

/**
 * Where a tap on a push or one of its buttons lands: it reports the open or the click, opens what
 * the push points at (store, deep link, web page or the app) and closes.
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PushData pushData = intent.getParcelableExtra("push_message_data");
        String button = intent.getStringExtra("button_click");
        PushBroadcastSender sender = new PushBroadcastSender(this);

        // For example, an intent carrying both push_open_deeplink and push_open_browser is
        // reported as DEEP_LINK and opens the deep link, because the checks run in this fixed
        // order.
        ClickActionType actionType = ClickActionType.OPEN_APP;
        Intent target = null;
        if (intent.hasExtra("push_open_playstore")) {
            actionType = ClickActionType.PLAY_STORE;
            target = view(intent.getStringExtra("push_open_playstore"));
        } else if (intent.hasExtra("push_open_deeplink")) {
            actionType = ClickActionType.DEEP_LINK;
            target = view(intent.getStringExtra("push_open_deeplink"));
        } else if (intent.hasExtra("push_open_browser")) {
            actionType = ClickActionType.URL;
            target = view(intent.getStringExtra("push_open_browser"));
        } else if (intent.hasExtra("push_open_landing_page_activity")) {
            actionType = ClickActionType.LANDING_PAGE;
            target = view(intent.getStringExtra("push_open_landing_page_activity"));
        } else if (intent.hasExtra("push_open_inbox_activity")) {
            actionType = ClickActionType.INBOX;
            target = getPackageManager().getLaunchIntentForPackage(getPackageName());
        } else if (intent.getBooleanExtra("destructive", false) || intent.hasExtra("push_destroy")) {
            actionType = ClickActionType.DISMISS;
        } else {
            target = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }

        if (pushData != null) {
            // A missing button_click extra means the notification body was tapped, which is
            // reported as an open. For a button, its number is 0 when apx_button_number is absent.
            // Without push data nothing is reported, but the target still opens.
            if (button == null) {
                sender.sendOpened(pushData);
            } else {
                sender.sendButtonClicked(pushData, button, intent.getIntExtra("apx_button_number", 0), actionType);
            }
        }
        // getLaunchIntentForPackage can return null, and then nothing starts. An
        // ActivityNotFoundException for a URI that nothing handles is logged, and the activity
        // still finishes.
        if (target != null) {
            try {
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(target);
            } catch (ActivityNotFoundException e) {
                LoggerFactory.getDevLogger().e(e, "Nothing opens", target);
            }
        }
        // finish runs on every path, so the activity never stays on screen.
        finish();
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
