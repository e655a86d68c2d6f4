package com.dalrotia.merci.app.utilities;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Validate the given email address
     */
    public static boolean isValidEmail(String email) {
        // Null and empty strings are rejected before the pattern, so this never throws on null.
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    public static boolean isValidPhone(String phone) {
        // A null phone is not checked first, unlike isValidEmail.
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Check if the string is not empty
     */
    private static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }


    /**
     * Get a pattern to use for input field validation
     */
    public static Pattern getFilterPattern(int patternType) {
       Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        switch (patternType) {
            case 1:
                pattern = Pattern.compile("[^a-zA-Z0-9'@._ ]");
                break;
            case 2:
                //matches any character other than a-z, A-Z, ', - and space
                pattern = Pattern.compile("[^a-zA-Z'\\- ]");
                break;
            case 3:
                //matches any character that is not printable ASCII
                pattern = Pattern.compile("[^A-Za-z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/"+
                        "\\:\\;\\<\\>\\=\\?\\@\\[\\]\\{\\}\\\\\\^\\_\\`\\~ ]");
                break;
            case 4:
                // Digits, plus sign and space, as in phone numbers.
                pattern = Pattern.compile("[^0-9+ ]");
                break;
            case 5:
                pattern = Pattern.compile("[^0-9 ]");
                break;
            case 6:
                pattern = Pattern.compile("[^a-zA-Z0-9 ]");
                break;
            case 7:
                pattern = Pattern.compile("[^a-zA-Z ]");
                break;
        }
        return pattern;
    }
}
