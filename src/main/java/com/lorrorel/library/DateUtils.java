package com.lorrorel.library;

/** Date formatting under the name model/BarChartItem uses. */
public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    public static String formatDate(long time, String pattern) { return CommonUtils.formatDate(time, pattern); }
}
