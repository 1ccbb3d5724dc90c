/*
 * Reads and writes single values in the app's default SharedPreferences, looking the store up from
 * the given context on every call.
 */
package com.lorrorel.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's default shared preferences. */
public final class PreferenceReader {
    public static final PreferenceReader INSTANCE = new PreferenceReader();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) { return prefs(context).getString(key, defValue); }
    /**
     * apply updates the in-memory store at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void putString(Context context, String key, String value) { prefs(context).edit().putString(key, value).apply(); }
    public static boolean getBoolean(Context context, String key, boolean defValue) { return prefs(context).getBoolean(key, defValue); }
    public static void putBoolean(Context context, String key, boolean value) { prefs(context).edit().putBoolean(key, value).apply(); }
    /**
     * The default is used only when the key is absent; a key stored with another type makes the
     * getter throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) { return prefs(context).getInt(key, defValue); }
    public static void setInt(Context context, String key, int value) { prefs(context).edit().putInt(key, value).apply(); }
}
