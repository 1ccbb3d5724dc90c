package com.lorrorel.library;

import android.content.Context;

import com.lorrorel.myumobile.R;

import java.util.Locale;
import java.util.TimeZone;

/** Fixed settings of the app: date formats, time zone, server address. */
public final class SessionInfo {
    public static final SessionInfo INSTANCE = new SessionInfo(), Instance = INSTANCE, Companion = INSTANCE;

    /** Preference that points the app at another selfcare server than the built-in BASE_URL. */
    public static final String PREF_BASE_URL = "BASE_URL";
    public static final String timeZoneId = "Asia/Kuala_Lumpur";

    /** The selfcare server every request path is appended to. */
    public static String baseUrl(Context context) {
        String url = PreferenceReader.getString(context, PREF_BASE_URL, "");
        return url.isEmpty() ? context.getString(R.string.BASE_URL) : url;
    }

    public static String getDateFormat() { return "dd MMM yyyy"; }
    public static String dateFormat() { return getDateFormat(); }
    public static String getDueDateFormat() { return getDateFormat(); }
    public static String getExpiryDateFormat() { return getDateFormat(); }
    public static String shortDateFormat() { return "dd/MM/yy"; }
    public static String longDateFormat() { return "dd MMMM yyyy"; }
    public static Locale getLocale() { return Locale.ENGLISH; }
    public static TimeZone timeZone() { return TimeZone.getTimeZone(timeZoneId); }
    public static long getPayButtonDelay() { return 60_000L; }
    public static long clickInterval() { return 1_000L; }
    public static long animationDuration() { return 300L; }
}
