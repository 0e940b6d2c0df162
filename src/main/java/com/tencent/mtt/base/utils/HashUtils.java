/*
 * Maps any text to a fixed-length key of 32 characters; null text fails in getBytes with a
 * NullPointerException.
 */
package com.tencent.mtt.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys made from text: the MD5 digest of its UTF-8 bytes as 32 lower-case hex digits.
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask drops the byte's sign extension: 0xA3 is -93, -93 >> 4 is -6, and -6 &
                // 0xf is 10, which gives 'a'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are standard on Java, so these exceptions are rethrown unchecked and
            // callers need no handling.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
