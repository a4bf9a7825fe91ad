/*
 * Adds money amounts given as decimal strings.
 */
package com.jalrotro.ffyp.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class StringUtils {

    /**
     * The decimal sum of two amounts; an empty amount counts as 0.
     */
    public static String add(String a, String b) {
        // The result's scale is the larger of the two, and toPlainString avoids exponent notation.
        // For example, "1.10" and "2.5" give "3.60", and "1.10" and "" give "1.10".
        return amount(a).add(amount(b)).toPlainString();
    }

    private static BigDecimal amount(String value) {
        // Text that is not a number throws NumberFormatException.
        return TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value);
    }
}
