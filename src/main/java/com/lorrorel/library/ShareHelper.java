/*
 * Wraps the text in a plain-text ACTION_SEND intent and opens the system chooser without a title,
 * so the user picks the app.
 */
package com.lorrorel.library;

import android.app.Activity;
import android.content.Intent;

import com.lorrorel.library.api.PurchaseCoordinator;

/** Shares a text through the apps of the device. */
public final class ShareHelper {
    public static void share(Activity activity, PurchaseCoordinator api, String content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
