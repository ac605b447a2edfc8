package com.dalnovex.app.util;

import java.text.DecimalFormat;

public final class DecimalUtils {

    /*
     double数字有效格式化为2位小数
     */
    public static String format2(double dNum) {
        String s = "0.00";
        return (new DecimalFormat(s)).format(dNum);
    }
}
