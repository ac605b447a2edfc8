/*
 * Formats a double to exactly two decimals, so 0.5 becomes "0.50".
 */
package com.dalnovex.app.util;

import java.text.DecimalFormat;

public final class DecimalUtils {

    /*
     double数字有效格式化为2位小数
     */
    public static String format2(double dNum) {
        return new DecimalFormat("0.00").format(dNum);
    }
}
