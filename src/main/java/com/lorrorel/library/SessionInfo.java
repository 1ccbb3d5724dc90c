package com.lorrorel.library;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.lorrorel.myumobile.R;

import java.util.Locale;
import java.util.TimeZone;

/** Fixed settings of the app: date formats, time zone, server address. */
public final class SessionInfo {
    public static final SessionInfo INSTANCE = new SessionInfo(), Instance = INSTANCE, Companion = INSTANCE;

    /** Preference that points the app at another selfcare server than the built-in BASE_URL. */
    public static final String PREF_BASE_URL = "BASE_URL";
    public static final String timeZoneId = "Asia/Kuala_Lumpur";
    /** Where the maps open before the device's position is known (Kuala Lumpur). */
    public static final LatLng defaultLatLng = new LatLng(3.1390, 101.6869);
    public static final float defaultZoom = 12f;
    public static final String URL_TERM_CONDITIONS = "file:///android_asset/golife_terms.html";
    /** Who the carrier-billing page is called by, and the key of its signature. */
    public static final String source = "myumobile", signatureKey = "myumobile-dcb";

    /** The selfcare server every request path is appended to. */
    public static String baseUrl(Context context) {
        String url = PreferenceReader.getString(context, PREF_BASE_URL, "");
        return url.isEmpty() ? context.getString(R.string.BASE_URL) : url;
    }

    public static LatLng defaultLocation() { return defaultLatLng; }
    public static float defaultZoom() { return defaultZoom; }
    public static String getGcmSenderId() { return "0"; }
    public static String getLicensesUrl() { return "file:///android_asset/licenses.html"; }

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
