package com.zennevel.customer.util;

import android.util.Patterns;

/**
 * Form checks. Each returns true when the input passes.
 */
public class Validator {

    /**
     * Whitespace-only text counts as empty; null returns false rather than throwing.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * A mobile number of exactly 10 digits.
     */
    public static boolean isPhone(String phone) {
        // matches needs the whole trimmed string to fit, so 11 digits fail.
        return phone != null && phone.trim().matches("\\d{10}");
    }

    /**
     * An OTP of exactly 4 digits.
     */
    public static boolean isOTP(String otp) {
        return otp != null && otp.trim().matches("\\d{4}");
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
