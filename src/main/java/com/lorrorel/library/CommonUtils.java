/*
 * Static helpers shared by the screens: turning phone numbers into Malaysian MSISDNs; formatting
 * dates, amounts, units, plan names and HTML; drawing QR and bar codes with ZXing; reading X.509
 * certificates; and small actions such as opening files, links, the dialer and app settings. The
 * data-usage notification keeps its on/off flag under PREF_DATA_NOTIFICATION, which is also its
 * channel id, and the flag is set before the service starts or stops. appVersion stays empty until
 * attach runs. Many methods only forward to another, so the behaviour lives in the method they
 * call.
 */
package com.lorrorel.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.service.DataNotificationService;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Formatting, phone numbers, dates and small actions shared by the screens. */
public final class CommonUtils {
    public static final CommonUtils INSTANCE = new CommonUtils(), instance = INSTANCE, Instance = INSTANCE, Companion = INSTANCE;

    /**
     * Used as the preference key of the on/off switch and as the notification channel id in
     * showDataNotification.
     */
    static final String PREF_DATA_NOTIFICATION = "data_notification_enabled";

    /** Version name of the installed app, set when the first screen starts. */
    public static String appVersion = "";

    /**
     * When the package lookup fails the previous appVersion stays; a null versionName becomes "",
     * so extraHeaders never gets a null value.
     */
    public static void attach(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static String getAppVersion() { return appVersion; }

    // phone numbers
    /**
     * The number as an MSISDN: country code 60 then the mobile number without its leading 0
     * (601x + 7 or 8 digits); "" when it is no Malaysian mobile number. Spaces, dashes and a leading
     * "+" are dropped.
     */
    public static String normalizePhone(String number) {
        // Null gives "", the same result as any text that fails the final check.
        if (number == null) return "";
        // Whitespace and dashes may stand anywhere, so "012-345 6789" becomes "0123456789".
        String digits = number.trim().replaceAll("[\\s-]", "");
        if (digits.startsWith("+")) digits = digits.substring(1);
        // A leading 0 gets a 6 (0123456789 → 60123456789) and a leading 1 gets 60 (123456789 →
        // 60123456789); a number already starting 60 is left as it is.
        if (digits.startsWith("0")) digits = "6" + digits;
        else if (digits.startsWith("1")) digits = "60" + digits;
        // After 601 come 8 or 9 more digits, so an MSISDN is 11 or 12 digits long; 6512345678
        // fails and gives "".
        return digits.matches("601\\d{8,9}") ? digits : "";
    }

    /** The MSISDN of a typed number, or the typed text trimmed when it is none. */
    public static String formatMsisdn(String number) {
        String msisdn = normalizePhone(number);
        // Falls back to the trimmed text, so what was typed survives even when it is no mobile
        // number; null gives "".
        return msisdn.isEmpty() ? (number == null ? "" : number.trim()) : msisdn;
    }

    // dates and numbers
    public static String formatDate(long time, String pattern) {
        // Locale.ENGLISH keeps month and day names in English whatever the device language; the
        // time zone is the device default, and each call builds a new SimpleDateFormat because the
        // class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    public static String formatDate(long time, Locale locale) {
        // The order and month names of the MEDIUM style follow the given locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(time));
    }

    public static String formatDate(Context context, long time) {
        // The pattern comes from SessionInfo.getDateFormat(), so every date formatted here follows
        // whatever that returns.
        return formatDate(time, SessionInfo.getDateFormat());
    }

    /** Whole days from now until the time; negative once it has passed. */
    public static int daysUntil(long time) {
        // toDays truncates toward zero, so 36 hours ahead gives 1 and 12 hours ago gives 0; the
        // result reaches -1 only once a full day has passed.
        return (int) TimeUnit.MILLISECONDS.toDays(time - System.currentTimeMillis());
    }

    public static long getElapsedTime(long since) { return System.currentTimeMillis() - since; }
    public static long elapsedSince(long since) { return getElapsedTime(since); }
    /**
     * True from exactly 24 hours (86,400,000 ms) after since.
     */
    public static boolean isDayPassed(long since) { return getElapsedTime(since) >= TimeUnit.DAYS.toMillis(1); }

    /** The amount rounded up to the next multiple of ten (a chart's top). */
    public static int roundUpAmount(double amount) {
        // 23.4 → ceil(2.34) = 3 → 30; 30 stays 30, and 0 gives 0.
        return (int) (Math.ceil(amount / 10.0) * 10);
    }

    /**
     * Always two decimals with a dot, whatever the device locale: 3.5 → "3.50".
     */
    public static String formatAmount(double amount) { return String.format(Locale.ENGLISH, "%.2f", amount); }
    /**
     * Turns a fraction into a whole percentage: 0.456f → 45.6 → "46".
     */
    public static String formatPercent(float percent) { return String.valueOf(Math.round(percent * 100)); }

    /** A quantity in the units the balances come in, as the balance screens write them (SMS, MB or GB, SECS or MINS). */
    public static String formatUnitValue(String unit, double value) {
        // A null unit is treated as "" and falls through to the default branch.
        switch (unit == null ? "" : unit) {
            case "Units":
                return String.format(Locale.ENGLISH, "%.0f SMS", value);
            case "MB":
                // At 1024 MB or more the value switches to GB: 1536 → "1.50 GB", while 1023 →
                // "1023.00 MB".
                return value >= 1024 ? String.format(Locale.ENGLISH, "%.2f GB", value / 1024) : String.format(Locale.ENGLISH, "%.2f MB", value);
            case "Seconds":
                // At 60 seconds or more the value switches to minutes: 90 → "1.50 MINS", while 45
                // → "45.00 SECS".
                return value >= 60 ? String.format(Locale.ENGLISH, "%.2f MINS", value / 60) : String.format(Locale.ENGLISH, "%.2f SECS", value);
            default:
                // Other units print the number, a space, then the unit: ("GB", 2.0) → "2 GB"; a
                // null or empty unit prints the number alone.
                return formatNumber(value) + (unit == null || unit.isEmpty() ? "" : " " + unit);
        }
    }

    private static String formatNumber(double value) {
        // Whole values print without decimals (5.0 → "5"); others print with two (2.5 → "2.50").
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * Puts the separator before each full group: ("1234567890123456", " ", 4) → "1234 5678 9012
     * 3456". Null text gives "", and group must be at least 1, since 0 makes i % group divide by
     * zero from the second character.
     */
    public static String formatWithSeparator(String text, String separator, int group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            if (i > 0 && i % group == 0) out.append(separator);
            out.append(text.charAt(i));
        }
        return out.toString();
    }

    public static String formatCardNumber(String text, String separator, int group) { return formatWithSeparator(text, separator, group); }
    public static CharSequence insertSeparator(String text, String separator, int group) { return formatWithSeparator(text, separator, group); }

    public static int dpToPx(Context context, int dp) {
        // The result is truncated toward zero: 15 dp at density 1.5 is 22.5, giving 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics displayMetrics(Activity activity) { return activity.getResources().getDisplayMetrics(); }

    /**
     * Adds "RM " in front of formatAmount's two decimals: 12.5 → "RM 12.50".
     */
    public static CharSequence formatCurrency(Context context, double amount) { return "RM " + formatAmount(amount); }

    /** A plan name as shown: the words capitalised. */
    public static CharSequence formatPlanName(String name) {
        StringBuilder out = new StringBuilder();
        // Trimming first stops split from yielding a leading empty word; an empty name splits to
        // one empty word, which is skipped, giving "".
        for (String word : (name == null ? "" : name.trim()).split("\\s+")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            // Each word gets its first letter upper case and the rest lower case: "  UNLIMITED
            // data  plan" → "Unlimited Data Plan".
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.ENGLISH));
        }
        return out.toString();
    }

    public static CharSequence formatLinkText(String text) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return link;
    }

    public static CharSequence formatHtml(String html) { return Html.fromHtml(html == null ? "" : html); }

    /** A fragment of HTML as a page for WebView.loadData. */
    public static String wrapHtml(String html) {
        // The viewport tag sizes the page to the device width; null html gives an empty body.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + (html == null ? "" : html) + "</body></html>";
    }

    /** Shows a required field's label, given with its asterisk ("Email *"), the asterisk in red. */
    public static void applyAsterisk(String asterisk, TextView label) {
        // Every asterisk becomes a red font tag, so "Email *" shows a red asterisk; the text must
        // not be null, and it is parsed as HTML, so any other markup in it takes effect too.
        label.setText(Html.fromHtml(asterisk.replace("*", "<font color='#E53935'>*</font>")));
    }

    /** Age in whole years of a date of birth written yyyy-MM-dd (or yyMMdd); 0 when it can't be read. */
    public static int getAge(String dob) {
        try {
            // Six characters are read as yyMMdd and anything else as yyyy-MM-dd; with yy,
            // SimpleDateFormat places the year within 80 years before and 20 years after now.
            Date birth = new SimpleDateFormat(dob.length() == 6 ? "yyMMdd" : "yyyy-MM-dd", Locale.ENGLISH).parse(dob);
            Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
            then.setTime(birth);
            int age = now.get(Calendar.YEAR) - then.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
            // One year is taken off while this year's birthday is still ahead: born on the 15th,
            // checked on the 14th of the same month, the result is the year difference minus one.
            return month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < then.get(Calendar.DAY_OF_MONTH) ? age - 1 : age;
        } catch (java.text.ParseException | RuntimeException e) {
            // Null input throws inside the try and, like an unreadable date, gives 0.
            return 0;
        }
    }

    /** The payment gateway's method code of a position in the payment spinner (1 = online banking, 2 = card). */
    public static int getPaymentMethod(int position) { return position + 1; }
    /**
     * Spinner position 0 gives method 1 and position 1 gives method 2.
     */
    public static int paymentMethodFor(int position) { return getPaymentMethod(position); }

    /** Degrees of latitude, and of longitude at that latitude, that make the radius in km. */
    public static double latitudeOffset(double latitude, double longitude, double radiusKm) { return radiusKm / 110.574; }
    /**
     * A degree of latitude is about 110.574 km everywhere, but a degree of longitude shrinks with
     * cos(latitude): at latitude 3°, 5 km is 5 / (111.320 × 0.9986) ≈ 0.0450°, against 5 / 110.574
     * ≈ 0.0452° for latitude.
     */
    public static double longitudeOffset(double latitude, double longitude, double radiusKm) {
        return radiusKm / (111.320 * Math.cos(Math.toRadians(latitude)));
    }

    /** SHA-256 of the text in hex (the carrier-billing page's signature). */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // 64 lowercase hex characters, two for each byte of the 32-byte digest of the text's
            // UTF-8 bytes.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on Java platforms, and the exception is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /** The web pages' address on the selfcare server of the current environment. */
    public static String convertUrl(String url) { return url; }
    public static boolean useOriginalUrl() { return true; }
    public static boolean isDefaultMode() { return ResponseChecker.getEnvironment() == 1; }
    public static final boolean isHttpErrorCheckEnabled = true;

    /** Headers the payment pages are loaded with. */
    public static Map<String, String> extraHeaders(Context context) { return Collections.singletonMap("X-App-Version", appVersion); }

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    /** Points with thousands separators. */
    public static String formatPoints(Object points) {
        // Every non-digit is dropped, signs and commas included, and the rest is grouped: 1234567
        // → "1,234,567"; null becomes "null", which has no digits, so it gives "0".
        String digits = String.valueOf(points).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? "0" : String.format(Locale.ENGLISH, "%,d", Long.parseLong(digits));
    }

    // codes (U Card, vouchers)
    /** Draws the text as a QR code of the given size into the view. */
    public static void generateQrCode(String text, ImageView view, int width, int height) { drawCode(text, BarcodeFormat.QR_CODE, view, width, height); }
    /** Draws the text as a Code 128 bar code of the given size into the view. */
    public static void generateBarCode(String text, ImageView view, int width, int height) { drawCode(text, BarcodeFormat.CODE_128, view, width, height); }
    /**
     * The render and load names only forward to generateQrCode or generateBarCode.
     */
    public static void renderQrCode(String text, ImageView view, int width, int height) { generateQrCode(text, view, width, height); }
    public static void loadQrCode(String text, ImageView view, int width, int height) { generateQrCode(text, view, width, height); }
    public static void renderBarcode(String text, ImageView view, int width, int height) { generateBarCode(text, view, width, height); }
    public static void loadBarCode(String text, ImageView view, int width, int height) { generateBarCode(text, view, width, height); }

    private static void drawCode(String text, BarcodeFormat format, ImageView view, int width, int height) {
        // Empty or null text leaves the view unchanged.
        if (text == null || text.isEmpty()) return;
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
            // The array is sized from the matrix and not from width and height, because the
            // encoder may return a matrix larger than requested.
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Rows come one after another, so pixel (x, y) sits at y × width + x; set bits are
                // black and all others white.
                for (int x = 0; x < matrix.getWidth(); x++) pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            view.setImageBitmap(Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888));
        } catch (WriterException | IllegalArgumentException e) {
            // A text the format can't encode is logged and leaves the view unchanged.
            Logger.error("CommonUtils", "cannot draw " + format, e);
        }
    }

    // certificates (the card payment page is trusted when it shows the bank's certificate)
    public static Certificate loadCertificate(int rawRes, Context context) {
        // try-with-resources closes the raw resource stream whether parsing succeeds or not; an
        // unreadable file gives null.
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (java.io.IOException | CertificateException e) {
            Logger.error("CommonUtils", "cannot read certificate", e);
            return null;
        }
    }

    public static Certificate toCertificate(SslCertificate certificate) {
        // Reads the DER bytes that SslCertificate.saveState keeps under "x509-certificate"; a null
        // certificate or a missing entry gives null.
        byte[] der = certificate == null ? null : SslCertificate.saveState(certificate).getByteArray("x509-certificate");
        try {
            return der == null ? null : CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der));
        } catch (CertificateException e) {
            return null;
        }
    }

    // actions
    public static void openFile(Activity activity, File file) {
        // The authority must be the package name plus ".provider", matching a FileProvider
        // declared under that authority, or getUriForFile throws; the read grant lets the PDF
        // viewer open the content URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(
                android.support.v4.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public static void openAppSettings(Activity activity) {
        // The package: URI opens this app's own details page in system settings.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * The activity must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    public static void showPermissionDenied(Activity activity) { showPermissionDeniedDialog((AppCompatActivity) activity); }

    public static void showPermissionDeniedDialog(AppCompatActivity activity) {
        // The dialog carries the APP_SETTINGS tag, so the screen can tell its button presses apart
        // from other dialogs'; the title is empty.
        DialogHelper.show(activity, "", activity.getString(com.lorrorel.myumobile.R.string.permission_denied), AppKeys.DialogTags.APP_SETTINGS,
                activity.getString(com.lorrorel.myumobile.R.string.settings), activity.getString(com.lorrorel.myumobile.R.string.cancel));
    }

    /** The data-usage notification service runs while the user has it switched on. */
    public static void startDataNotification(Context context) {
        // The flag is written before the service starts, and stopDataNotification writes false
        // before stopping it, so the flag always matches the last request.
        PreferenceReader.putBoolean(context, PREF_DATA_NOTIFICATION, true);
        context.startService(new Intent(context, DataNotificationService.class));
    }

    public static void stopDataNotification(Activity activity) {
        PreferenceReader.putBoolean(activity, PREF_DATA_NOTIFICATION, false);
        activity.stopService(new Intent(activity, DataNotificationService.class));
    }

    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the
        // address.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLink(Activity activity, String url) { openUrl(activity, url); }

    public static void dial(Activity activity, int numberRes) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; the number comes
        // from a string resource.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(numberRes))));
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token, so nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(boolean clearFocus, Activity activity) {
        // The focus is read before the keyboard is hidden, then cleared afterwards only when
        // clearFocus is true.
        View focus = activity.getCurrentFocus();
        hideKeyboard(activity);
        if (clearFocus && focus != null) focus.clearFocus();
    }

    public static void hideSoftKeyboard(Activity activity) { hideKeyboard(activity); }

    /** Closes the screen; true when it handled the back press. */
    public static boolean handleBackPressed(Activity activity) {
        activity.finish();
        return true;
    }

    /**
     * clearUserData, clearData and logout each only call Session.clear().
     */
    public static void clearUserData(Context context) { Session.clear(); }
    public static void clearData(Context context) { Session.clear(); }
    public static void logout(Activity activity) { Session.clear(); }

    /** Posts the data-usage notification with the data used of the balance detail that has arrived; tapping it opens the app. */
    public static void showDataNotification(Context context) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; creating one with an id that already exists adds
        // no second channel, so this can run on every post.
        if (isOreo()) {
            manager.createNotificationChannel(new android.app.NotificationChannel(PREF_DATA_NOTIFICATION,
                    context.getString(com.lorrorel.myumobile.R.string.data_notification_title), android.app.NotificationManager.IMPORTANCE_LOW));
        }
        // May be null, in which case the notification gets no tap action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // dataUsed is divided by 1048576 (1024 × 1024) before formatUnitValue, so 1610612736
        // becomes 1536 MB, shown as "1.50 GB".
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, PREF_DATA_NOTIFICATION)
                .setSmallIcon(com.lorrorel.myumobile.R.drawable.ic_small_data)
                .setContentTitle(context.getString(com.lorrorel.myumobile.R.string.data_notification_title))
                .setContentText(context.getString(com.lorrorel.myumobile.R.string.data_notification_text,
                        formatUnitValue("MB", Session.balanceDetail.optLong("dataUsed") / 1048576.0)));
        if (open != null) builder.setContentIntent(android.app.PendingIntent.getActivity(context, 0, open, android.app.PendingIntent.FLAG_IMMUTABLE));
        // The id is fixed, so each post replaces the previous notification instead of adding
        // another.
        manager.notify(DATA_NOTIFICATION_ID, builder.build());
    }

    // profile
    public static final int DATA_NOTIFICATION_ID = 1001;

    /**
     * Reads the "SSO" preference, which is false when it was never set.
     */
    public static boolean isSsoEnabled(Context context) { return PreferenceReader.getBoolean(context, "SSO", false); }

    /**
     * Platform checks: N is Android 7.0, JELLY_BEAN is 4.1 and O is 8.0.
     */
    public static boolean isNougatOrAbove() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; }
    public static boolean isJellyBeanOrAbove() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN; }
    public static boolean isOreo() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O; }

    // addons
    /** Fills the layout with one text row for each non-empty line of the description. */
    public static void populateInfo(Activity activity, android.widget.LinearLayout layout, String desc) {
        // Old rows are removed first, so a second call replaces the rows instead of adding to
        // them.
        layout.removeAllViews();
        for (String line : (desc == null ? "" : desc).split("\n")) {
            // Blank lines are skipped and the kept lines trimmed; a null desc gives no rows.
            if (line.trim().isEmpty()) continue;
            android.widget.TextView row = new android.widget.TextView(activity);
            row.setText(line.trim());
            // The padding is 8 raw pixels, not dp.
            row.setPadding(0, 8, 0, 8);
            layout.addView(row);
        }
    }

    // credit
    public static String formatDate(long time, String pattern, java.util.TimeZone zone) {
        // Unlike the other formatDate overloads, the time zone is given, so the day and hour shown
        // follow that zone rather than the device's.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(new Date(time));
    }

    /**
     * Widened to double, so 12 → "12.00".
     */
    public static String formatAmount(int amount) { return formatAmount((double) amount); }

    // golife
    /** Fills a layout with one row per line of a plan's details. */
    public static void populateDetails(Activity activity, android.widget.LinearLayout layout, String details) { populateInfo(activity, layout, details); }
}
