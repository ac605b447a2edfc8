/*
 * Static string helpers for formatting sizes and durations, padding and joining, and checking
 * email, phone and password text. They also convert numbers and a date string, returning fixed
 * fallbacks on parse errors.
 */
package com.dalnovex.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    public StringUtils() {
    }

    public static String formatMb(long bytes) {
        double mb = (double) bytes / 1024.0D / 1024.0D;
        // Divides by 1024 twice, so 1572864 bytes give "1.50"; the decimal separator follows the
        // default locale.
        return String.format("%.2f", mb);
    }

    public static String padLeft(String s, int len) {
        String sb = s;
        // Prepends zeros until the length reaches len: "7" with 3 gives "007", and longer strings
        // are returned unchanged.
        while (sb.length() < len) {
            StringBuffer sb2 = new StringBuffer();
            sb2.append("0").append(sb);
            sb = sb2.toString();
        }

        return sb;
    }

    public static String join(String[] array, String separater) {
        String str = null;
        if (array == null) {
            str = null;
        } else {
            int arraySize = array.length;
            // The capacity is only an estimate from the first element's length. Null elements add
            // nothing but keep their separators: {"a", null, "b"} with "," gives "a,,b".
            int bufSize = arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0].length()) + 1) * arraySize;
            StringBuffer buf = new StringBuffer(bufSize);

            for (int i = 0; i < arraySize; ++i) {
                if (i > 0) {
                    buf.append(separater);
                }

                if (array[i] != null) {
                    buf.append(array[i]);
                }
            }

            str = buf.toString();
        }

        return str;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String formatDuration(long millis) {
        // Hours are discarded: 3725000 ms is 3725 s, which is 125 s past the hour, so 2 minutes
        // and 5 seconds give "02:05".
        long second = millis / 1000L;
        long minute = (second - second / 3600L * 3600L) / 60L;
        long sec = second - second / 3600L * 3600L - minute * 60L;
        String time = minute < 10L ? "0" + minute + ":" : minute + ":";
        time = sec < 10L ? time + "0" + sec : time + sec;
        return time;
    }

    public static boolean isEmail(String str) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+(\\.[A-Za-z]{2,4})?\\.([a-zA-Z]{2,3})");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isPhone(String str) {
        // Accepts exactly 11 digits starting with 1.
        return isBlank(str) ? false : Pattern.compile("^(1)\\d{10}$").matcher(str).matches();
    }

    public static final boolean isPassword(String password) {
        return isBlank(password) ? false : (password.length() < 6 ? false : (password.length() > 18 ? false : Pattern.matches("^^[^\\u4e00-\\u9fa5\\s]{0,}${6,16}", password)));
    }

    public static int toInt(String str) {
        int i = -1;

        try {
            // A null or non-numeric string gives -1.
            i = Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            i = -1;
        }

        return i;
    }

    public static long toLong(String str) {
        long i = 0L;

        try {
            i = Long.parseLong(str);
        } catch (NumberFormatException ex) {
            i = 0L;
        }

        return i;
    }

    public static String toTimestamp(String datetime) {
        // The pattern's literal separator characters must appear in the input. The first 10 digits
        // of a 13-digit millisecond value are the whole seconds, and unparseable text gives null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        Date date = null;

        String timestamp = null;
        try {
            date = format.parse(datetime);
            timestamp = String.valueOf(date.getTime()).substring(0, 10);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return timestamp;
    }
}
