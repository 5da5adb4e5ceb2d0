/*
 * Builds random strings from lowercase letters and digits, with all calls sharing one Random.
 */
package com.pax.commonlib.utils;

import java.util.Random;

/**
 * @desc 随机串
 */

public final class Md5Util {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    private Md5Util() {
    }

    /**
     * len random lowercase letters and digits.
     */
    public static String getRandomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Each char is drawn with equal chance from the 36 in CHARS; len 0 gives an empty
            // string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
