/*
 * Holds the two patterns the order form checks input against. String.matches needs the whole
 * string to match, not just a part of it.
 */
package com.elbelor.template.store.utils;

/**
 * The forms that the order form accepts for a phone number and a mail address.
 */
public class RegexConstants {

    /**
     * An optional "+", then 6 to 20 digits, spaces, hyphens and brackets.
     */
    private static final String PHONE_REGEX = "\\+?[0-9 ()-]{6,20}";
    private static final String EMAIL_REGEX = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

    public static boolean isNumber(String number) {
        // "+7 (900) 123-45-67" matches: a "+", then 17 allowed characters. A null argument throws
        // NullPointerException.
        return number.matches(PHONE_REGEX);
    }

    public static boolean isEmail(String email) {
        return email.matches(EMAIL_REGEX);
    }
}
