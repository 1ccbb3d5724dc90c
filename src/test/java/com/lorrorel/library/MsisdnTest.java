/*
 * Tests phone-number normalisation into a Malaysian mobile MSISDN (digits only, starting with 60)
 * and the checks that refuse anything else. They also test the login formatter that sends either
 * that MSISDN or the trimmed input.
 */
package com.lorrorel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MsisdnTest {
    @Test
    public void localInternationalAndSpacedFormsBecomeOneMsisdn() {
        // Worked case: "0123456789" loses its leading 0 and gains 60; the spaced "+60" form is
        // stripped of "+", spaces and dashes to the same digits.
        assertEquals("60123456789", CommonUtils.normalizePhone("0123456789"));
        assertEquals("60123456789", CommonUtils.normalizePhone("+60 12-345 6789"));
        assertEquals("60123456789", CommonUtils.normalizePhone("60123456789"));
        assertEquals("60123456789", CommonUtils.normalizePhone("123456789"));
        // An 011 number carries one digit more, so its MSISDN is twelve digits long.
        assertEquals("601112345678", CommonUtils.normalizePhone("011-12345678"));
    }

    @Test
    public void whatIsNoMalaysianMobileNumberIsRefused() {
        assertEquals("", CommonUtils.normalizePhone(""));
        // Refused cases, in order: a number with a 03 prefix, too few digits, too many digits, and
        // letters inside the number; each one yields "" rather than null.
        assertEquals("", CommonUtils.normalizePhone("0312345678"));
        assertEquals("", CommonUtils.normalizePhone("012345"));
        assertEquals("", CommonUtils.normalizePhone("0123456789012"));
        assertEquals("", CommonUtils.normalizePhone("01234abc89"));
        assertFalse(Validator.isValidPhoneNumber("6512345678"));
        assertTrue(PhoneValidator.isValid("012 345 6789"));
    }

    @Test
    public void loginSendsTheMsisdnOrElseWhatWasTyped() {
        // The input is trimmed and normalised; when normalisation yields "", as it does for
        // "12345", the trimmed text is sent as it is.
        assertEquals("60123456789", CommonUtils.formatMsisdn(" 012-3456789 "));
        assertEquals("12345", CommonUtils.formatMsisdn(" 12345 "));
    }
}
