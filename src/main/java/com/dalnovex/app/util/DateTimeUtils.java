/*
 * Builds a dash-separated string of the current local year, month, day, hour and minute.
 */
package com.dalnovex.app.util;

import java.util.Calendar;

public final class DateTimeUtils {

    /*
       获取当前时间的年月日 小时 分钟字串
     */
    public static String getCurrentDateTime() {

        Calendar calendar = Calendar.getInstance();
        StringBuffer buffer = new StringBuffer();

        buffer.append(calendar.get(Calendar.YEAR));
        buffer.append("-");

        // Calendar.MONTH counts from 0, so 1 is added and a single digit is padded: index 2
        // becomes "03".
        if (calendar.get(Calendar.MONTH) + 1 < 10) {

            buffer.append("0");
            buffer.append(calendar.get(Calendar.MONTH) + 1);

        } else {
            buffer.append(calendar.get(Calendar.MONTH) + 1);
        }

        buffer.append("-");

        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            buffer.append("0");
            buffer.append(calendar.get(Calendar.DAY_OF_MONTH));

        } else {
            buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
        }

        buffer.append("-");
        // Hour and minute are appended without padding, so 9 and 5 give "...-9-5".
        buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
        buffer.append("-");
        buffer.append(calendar.get(Calendar.MINUTE));

        return buffer.toString();
    }
}
