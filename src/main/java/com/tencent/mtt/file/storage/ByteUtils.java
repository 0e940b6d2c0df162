package com.tencent.mtt.file.storage;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Byte and number helpers: hex text, the stored form of account fields, random ids and the
 * packing of two list positions into one id.
 */
public class ByteUtils {

    private static final SecureRandom random = new SecureRandom();

    /** Lower-case hex, two digits a byte; null for null. */
    public static String toHex(byte[] data) {
        if (data == null)
            return null;
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** The stored form of an account field (Base64 text bytes). */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** The field back from encode's form. */
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static int randomInt() {
        return random.nextInt();
    }

    /** Group position in the high 16 bits, child position in the low 16 bits. */
    public static long combineShorts(short high, short low) {
        return ((high & 0xffffL) << 16) | (low & 0xffffL);
    }

    /**
     * {group, child} of a child id of an expandable list: the id's low 32 bits are the child id
     * made by combineShorts.
     */
    public static short[] unpackPosition(long id) {
        int childId = (int) id;
        return new short[] { (short) (childId >>> 16), (short) childId };
    }

    /** The host of a URL without its port; null for null. */
    public static String extractHost(String url) {
        return UrlUtils.getHostName(url);
    }
}
