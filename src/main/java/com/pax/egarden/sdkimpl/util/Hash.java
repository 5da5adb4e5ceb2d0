/*
 * Computes SHA-256 digests of strings, taken as UTF-8 bytes, or of raw byte arrays, through one
 * private helper that returns null for null or empty input.
 */
package com.pax.egarden.sdkimpl.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 哈希算法
 */

public final class Hash {
    private Hash(){

    }

    /**
     * 哈希Sha-256
     * @param data  数据
     * @return  散列值
     */
    public static byte[] hash256(String data) {
        // A null String throws NullPointerException here, before the helper's null check is
        // reached.
        return hash(data.getBytes(StandardCharsets.UTF_8), "SHA-256");
    }

    public static byte[] hash256(byte[] data) {
        return hash(data, "SHA-256");
    }

    private static byte[] hash(byte[] data, String algorithm) {
        byte[] hash = null;
        // Empty input yields null, not the digest of zero bytes.
        if (data != null && data.length > 0) {
            try {
                MessageDigest messageDigest;
                messageDigest = MessageDigest.getInstance(algorithm);

                messageDigest.update(data);
                hash = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                // If the algorithm is unavailable, the stack trace is printed and the method
                // returns null.
                e.printStackTrace();
            }
            return hash;
        } else {
            return null;
        }
    }

}
