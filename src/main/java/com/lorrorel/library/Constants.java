/*
 * Supplies the date patterns for the bill screens; the general one is read from SessionInfo on
 * each call, the other two are fixed.
 */
package com.lorrorel.library;

/** Date formats of the bill screens. */
public final class Constants {
    public static final Constants INSTANCE = new Constants();

    public static String getDateFormat() { return SessionInfo.getDateFormat(); }
    public static String getEbillDateFormat() { return "yyyyMM"; }
    public static String getTimeFormat() { return "MMM"; }
}
