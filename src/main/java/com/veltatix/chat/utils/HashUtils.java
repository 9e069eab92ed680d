/*
 * Hex-encodes the MD5 digest of a string.
 */
package com.veltatix.chat.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.weldania.utils.Logger2;

public class HashUtils {
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            // Each byte becomes two lowercase hex digits, high nibble first, which gives 32
            // characters. null is returned only when MD5 is unavailable.
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger2.logError(e);
        }
        return null;
    }
}
