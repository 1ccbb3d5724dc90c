package com.lorrorel.library;

import java.util.regex.Pattern;

/** Checks of what the user types. */
public final class Validator {
    public static final Validator INSTANCE = new Validator();

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern NRIC = Pattern.compile("\\d{6}-?\\d{2}-?\\d{4}");

    /** A Malaysian mobile number: 01x followed by 7 or 8 digits, with or without the 6 country prefix. */
    public static boolean isValidPhoneNumber(String number) {
        return !CommonUtils.normalizePhone(number).isEmpty();
    }

    public static boolean isValidEmail(String email) { return email != null && EMAIL.matcher(email.trim()).matches(); }

    /** 12 digits (YYMMDD-PB-###G), the first six a real date. */
    public static boolean isValidNric(String nric) {
        return nric != null && NRIC.matcher(nric).matches() && isValidBirthDate(nric.substring(0, 6));
    }

    /** A date written yyMMdd. */
    public static boolean isValidBirthDate(String yymmdd) {
        if (yymmdd == null || !yymmdd.matches("\\d{6}")) return false;
        int month = Integer.parseInt(yymmdd.substring(2, 4)), day = Integer.parseInt(yymmdd.substring(4, 6));
        int[] days = {31, Integer.parseInt(yymmdd.substring(0, 2)) % 4 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        return month >= 1 && month <= 12 && day >= 1 && day <= days[month - 1];
    }
}
