package com.tencent.mtt.file.storage;

/**
 * Number parsing of attribute and setting text: surrounding white space is ignored, and text that
 * is null or not a number gives the default.
 */
public class NumberUtils {

    public static int parseInt(String s, int defaultValue) {
        if (s == null)
            return defaultValue;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static short parseShort(String s, int defaultValue) {
        if (s == null)
            return (short) defaultValue;
        try {
            return Short.parseShort(s.trim());
        } catch (NumberFormatException e) {
            return (short) defaultValue;
        }
    }

    public static long parseLong(String s, long defaultValue) {
        if (s == null)
            return defaultValue;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
