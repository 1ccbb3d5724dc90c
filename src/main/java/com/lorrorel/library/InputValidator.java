package com.lorrorel.library;

/** The phone number check under the name CreditShareActivity uses. */
public final class InputValidator {
    public static boolean isValidPhoneNumber(String number) { return Validator.isValidPhoneNumber(number); }
}
