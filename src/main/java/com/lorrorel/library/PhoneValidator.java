package com.lorrorel.library;

/** The phone number check under the name ForgotPinActivity uses. */
public final class PhoneValidator {
    public static final PhoneValidator instance = new PhoneValidator();

    public static boolean isValid(String number) { return Validator.isValidPhoneNumber(number); }
}
