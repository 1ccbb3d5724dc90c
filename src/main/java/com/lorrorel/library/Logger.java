/*
 * Sends the app's log lines to Android's Log at debug, info, warning or error level. Each level
 * has several method names that behave the same, and only the error forms that take a Throwable
 * also log its stack trace.
 */
package com.lorrorel.library;

import android.util.Log;

/** The app's log. */
public final class Logger {
    /**
     * All three names refer to one instance; every method is static, so the instance adds nothing.
     */
    public static final Logger INSTANCE = new Logger(), instance = INSTANCE, Instance = INSTANCE;

    public static void debug(String tag, String message) { Log.d(tag, message); }
    public static void d(String tag, String message) { Log.d(tag, message); }
    public static void log(String tag, String message) { Log.d(tag, message); }
    public static void info(String tag, String message) { Log.i(tag, message); }
    public static void logInfo(String tag, String message) { Log.i(tag, message); }
    public static void warn(String tag, String message) { Log.w(tag, message); }
    public static void logWarning(String tag, String message) { Log.w(tag, message); }
    public static void error(String tag, String message) { Log.e(tag, message); }
    public static void error(String tag, String message, Throwable error) { Log.e(tag, message, error); }
    public static void logError(String tag, String message, Throwable error) { Log.e(tag, message, error); }
}
