/*
 * Checks whole strings against a mobile-number pattern and an email pattern.
 */
package com.lantelor.gtrs.mylibrary.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /**
     * Mainland China mobile number: 11 digits starting with 13-19.
     */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";
    private static final String REGEX_EMAIL = "^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

    public static boolean isMobileExact(CharSequence input) {
        return isMatch(REGEX_MOBILE_EXACT, input);
    }

    public static boolean isEmail(CharSequence input) {
        return isMatch(REGEX_EMAIL, input);
    }

    /**
     * False for a null or empty input.
     */
    public static boolean isMatch(String regex, CharSequence input) {
        // Pattern.matches compiles the regex on every call and must match the entire input.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
