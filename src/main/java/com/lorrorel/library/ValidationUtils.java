package com.lorrorel.library;

import android.text.InputFilter;

/** The input checks under the name the profile forms use. */
public final class ValidationUtils {
    /** Letters and digits of a passport number. */
    public static final String passportNumberPattern = "[A-Za-z0-9]";

    public static boolean isValidNric(String nric) { return Validator.isValidNric(nric); }
    public static boolean isValidBirthDate(String yymmdd) { return Validator.isValidBirthDate(yymmdd); }
    public static boolean isValidEmail(String email) { return Validator.isValidEmail(email); }

    /** Drops every typed character that does not match the one-character pattern. */
    public static InputFilter createInputFilter(String pattern) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (String.valueOf(source.charAt(i)).matches(pattern)) kept.append(source.charAt(i));
            }
            return kept.length() == end - start ? null : kept;
        };
    }
}
