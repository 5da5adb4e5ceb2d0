package com.pax.commonlib.utils;

import com.alibaba.fastjson.JSON;
import com.pax.egarden.sdkimpl.util.Hash;

/**
 * @desc 数据转换
 */

public final class Convert {

    private Convert() {
    }

    /**
     * True when the text is one or more decimal digits.
     */
    public static boolean isNumeric(String str) {
        // Only ASCII digits count; empty text, signs and dots give false.
        return str != null && str.matches("[0-9]+");
    }

    public static String objectToString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Packs hex digits two to a byte ("1a2" becomes 0x01 0xa2).
     */
    public static byte[] str2Bcd(String str) {
        if (str.length() % 2 != 0) {
            str = "0" + str;
        }
        byte[] bcd = new byte[str.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            // Upper and lower case hex digits both parse.
            bcd[i] = (byte) (Character.digit(str.charAt(2 * i), 16) << 4 | Character.digit(str.charAt(2 * i + 1), 16));
        }
        return bcd;
    }

    /**
     * SHA-256 of the text as lowercase hex; empty for empty text.
     */
    public static String getSHA256(String str) {
        byte[] hash = Hash.hash256(str);
        StringBuilder sb = new StringBuilder();
        // A null hash gives empty text rather than null.
        if (hash != null) {
            for (byte b : hash) {
                // %02x keeps leading zeros, two characters per byte, so 32 bytes give 64.
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }
}
