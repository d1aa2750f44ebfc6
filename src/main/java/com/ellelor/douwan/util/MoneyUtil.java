/*
 * Does decimal arithmetic on doubles through their shortest decimal text, so 0.1 + 0.2 gives 0.3
 * and round(2.675) gives 2.68 half-up. A NaN or infinite input makes the BigDecimal constructor
 * throw NumberFormatException.
 */
package com.ellelor.douwan.util;

import java.math.BigDecimal;

public class MoneyUtil {
    public static double round(double money) {
        BigDecimal b = new BigDecimal(Double.toString(money));
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double add(double a, double b) {
        BigDecimal bdA = new BigDecimal(Double.toString(a));
        BigDecimal bdB = new BigDecimal(Double.toString(b));
        return bdA.add(bdB).doubleValue();
    }
}
