/*
 * Computes an MD5 digest and renders its 16 bytes as 32 lowercase hex characters. md5 hashes a
 * string's bytes in the platform default charset.
 */
package com.dalnovex.app.util;

import java.security.MessageDigest;

public class Md5Utils {
    public Md5Utils() {
    }

    public static String md5(String string) {
        return md5Hex(string.getBytes());
    }

    public static String md5Hex(byte[] data) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] datas = digest.digest();
            int k = 0;
            char[] str = new char[32];

            for (int i = 0; i < 16; ++i) {
                byte b = datas[i];
                // Each byte gives its high nibble, then its low one. Masking with 15 drops the
                // sign extension, so byte 0xAB becomes "a" then "b".
                str[k++] = hexDigits[b >>> 4 & 15];
                str[k++] = hexDigits[b & 15];
            }

            result = new String(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

}
