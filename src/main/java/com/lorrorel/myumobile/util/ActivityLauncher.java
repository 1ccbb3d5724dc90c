/*
 * Wraps one Intent built from the target and lets callers add extras and flags in a chain, since
 * each such method returns the launcher, before one of the start methods sends it. Target text
 * containing "://" becomes a view intent for that address. Other text is taken as a class name,
 * where a leading dot means a class in the calling app's package. The plain start first checks
 * that some activity can handle the intent and only logs a warning when none can; the result-based
 * starts skip that check.
 */
package com.lorrorel.myumobile.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.lorrorel.library.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens a screen: new ActivityLauncher(activity, target).putExtra(..).start(). The target is an
 * activity class, an intent, a web address (opened in the browser) or an activity's class name.
 */
public class ActivityLauncher {
    private final Activity activity;
    private final Intent intent;

    public ActivityLauncher(Activity activity, Class<?> target) {
        this(activity, new Intent(activity, target));
    }

    public ActivityLauncher(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public ActivityLauncher(Activity activity, String target) {
        this(activity, intentFor(activity, target));
    }

    public ActivityLauncher(Activity activity, Object target) {
        // Chooses by the target's runtime type: a class or an intent is used as the matching
        // constructor would use it, and anything else is turned into text and handled like a
        // string target, so null becomes "null".
        this(activity, target instanceof Class ? new Intent(activity, (Class<?>) target)
                : target instanceof Intent ? (Intent) target : intentFor(activity, String.valueOf(target)));
    }

    private static Intent intentFor(Activity activity, String target) {
        // Any text containing "://" counts as an address; an https address, for example, becomes a
        // view intent for that URI.
        if (target.contains("://")) return new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // A leading dot is completed with the app's package name, so ".Foo" becomes the package
        // name followed by ".Foo"; any other text must already be a full class name.
        return new Intent().setClassName(activity, target.startsWith(".") ? activity.getPackageName() + target : target);
    }

    public ActivityLauncher putExtra(String key, Parcelable value) { intent.putExtra(key, value); return this; }
    public ActivityLauncher putExtra(String key, String value) { intent.putExtra(key, value); return this; }
    public ActivityLauncher addExtra(String key, String value) { return putExtra(key, value); }
    public ActivityLauncher putParcelable(String key, Parcelable value) { return putExtra(key, value); }

    /** Any value an intent can carry: numbers, text, flags, lists of parcelables, serializables. */
    @SuppressWarnings("unchecked")
    public ActivityLauncher putExtra(String key, Object value) {
        // The checks run in order, so a value that fits several kinds takes the first match. An
        // ArrayList is also Serializable, but it is stored as a parcelable list, so its elements
        // are taken to be Parcelable. A null value lands in the String branch. Only values that
        // are neither Parcelable nor Serializable fall through to toString.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value instanceof Long) intent.putExtra(key, (Long) value);
        else if (value instanceof Double) intent.putExtra(key, (Double) value);
        else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        else if (value instanceof String || value == null) intent.putExtra(key, (String) value);
        else if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
        else if (value instanceof ArrayList) intent.putParcelableArrayListExtra(key, (ArrayList<? extends Parcelable>) value);
        else if (value instanceof Serializable) intent.putExtra(key, (Serializable) value);
        else intent.putExtra(key, value.toString());
        return this;
    }

    public ActivityLauncher addFlags(int flags) { intent.addFlags(flags); return this; }
    public ActivityLauncher setClipData(ClipData clip) { intent.setClipData(clip); return this; }
    public ActivityLauncher clearTop() { return addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); }
    public ActivityLauncher newTask() { return addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); }
    /**
     * CLEAR_TASK only takes effect together with NEW_TASK, so both flags are set.
     */
    public ActivityLauncher clearTask() { return addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK); }
    public ActivityLauncher clearStack() { return clearTask(); }

    public void start() {
        // resolveActivity returns null when no installed activity matches, for example when there
        // is no browser for an address; in that case nothing starts and the call only logs a
        // warning, so startActivity never throws ActivityNotFoundException from here.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            Logger.warn("ActivityLauncher", "no screen for " + intent);
            return;
        }
        activity.startActivity(intent);
    }

    public void launch() { start(); }
    public void launchFromPrompt() { start(); }
    public void startClearTask() { clearTask().start(); }

    public void start(int requestCode) { startForResult(requestCode); }

    /**
     * Unlike start, this sends the intent without the resolve check; the result comes back to the
     * activity's onActivityResult with this request code.
     */
    public void startForResult(int requestCode) { activity.startActivityForResult(intent, requestCode); }

    public void startAndFinish() {
        // The activity finishes even when start found no screen and started nothing.
        start();
        activity.finish();
    }
}
