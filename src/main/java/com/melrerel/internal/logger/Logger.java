/*
 * Builds one log line from a varargs list and hands it to the Android log under the fixed tag
 * given at construction. The short names (d, i, w, e) and long names (debug, info, warn, error)
 * each pass their priority to the same private log routine, so both spellings print the same way.
 */
package com.melrerel.internal.logger;

import android.util.Log;

/**
 * Writes the SDK's messages to logcat under one tag. Each call joins its arguments with spaces; a
 * Throwable given first is logged with its stack trace.
 */
public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void d(Object... args) {
        log(Log.DEBUG, args);
    }

    public void i(Object... args) {
        log(Log.INFO, args);
    }

    public void w(Object... args) {
        log(Log.WARN, args);
    }

    public void e(Object... args) {
        log(Log.ERROR, args);
    }

    public void debug(Object... args) {
        log(Log.DEBUG, args);
    }

    public void info(Object... args) {
        log(Log.INFO, args);
    }

    public void warn(Object... args) {
        log(Log.WARN, args);
    }

    public void error(Object... args) {
        log(Log.ERROR, args);
    }

    private void log(int priority, Object... args) {
        Throwable throwable = null;
        StringBuilder message = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            // Only index 0 is taken as the throwable; a Throwable later in the list is printed
            // with String.valueOf like any other value. For example, e(ex, "a", "b") logs "a b",
            // then a newline and ex's stack trace.
            if (i == 0 && args[i] instanceof Throwable) {
                throwable = (Throwable) args[i];
                continue;
            }
            if (message.length() > 0) message.append(' ');
            // A nested Object array prints its elements, for example [1, 2], not its identity
            // string. A primitive array such as int[] is not an Object[] and still goes through
            // String.valueOf.
            message.append(args[i] instanceof Object[] ? java.util.Arrays.toString((Object[]) args[i]) : String.valueOf(args[i]));
        }
        if (throwable != null) {
            message.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, message.toString());
    }
}
