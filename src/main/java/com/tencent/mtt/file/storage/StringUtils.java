package com.tencent.mtt.file.storage;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;

import com.tencent.mtt.engine.AppContextHolder;

import java.text.DecimalFormat;

/**
 * String helpers: emptiness tests, the application's string resources (through the Context of
 * AppContextHolder), sizes and percentages as text, and cutting text to a width.
 */
public class StringUtils {

    private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

    /** Field separator of the pushed ads content ("url|title"). */
    private static final String FIELD_SEPARATOR = "|";

    private static final String ELLIPSIS = "...";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getString(int resId) {
        return AppContextHolder.getInstance().getContext().getString(resId);
    }

    public static String getResourceString(int resId) {
        return getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return AppContextHolder.getInstance().getContext().getResources().getStringArray(resId);
    }

    /** Byte count as text with one decimal above bytes: 512 gives "512 B", 1536 gives "1.5 KB". */
    public static String formatSize(double bytes) {
        if (bytes < 1024)
            return (long) Math.max(bytes, 0) + " B";
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + " " + SIZE_UNITS[unit];
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    /** Bytes per second as text: "1.5 KB/s". */
    public static String formatSpeed(float bytesPerSecond) {
        return formatSize((long) bytesPerSecond) + "/s";
    }

    /** A fraction as a whole percentage, cut to 0..100: 0.456 gives "45%". */
    public static String formatPercent(double fraction) {
        if (Double.isNaN(fraction))
            fraction = 0;
        int percent = (int) (Math.min(Math.max(fraction, 0), 1) * 100);
        return percent + "%";
    }

    /** Runs of white space (line breaks, tabs) as one space, trimmed. Null stays null. */
    public static String normalize(String s) {
        if (s == null)
            return null;
        return s.replaceAll("\\s+", " ").trim();
    }

    /** The fields of "url|title"; null for null. */
    public static String[] split(String s) {
        if (s == null)
            return null;
        return s.split(java.util.regex.Pattern.quote(FIELD_SEPARATOR), -1);
    }

    /** The longest start of the text that fits the width when drawn with the paint. */
    public static String clipText(String text, Paint paint, float width) {
        if (text == null)
            return null;
        if (width <= 0)
            return "";
        int count = paint.breakText(text, true, width, null);
        return text.substring(0, count);
    }

    /** The text, or its start followed by "..." so that both fit the width. */
    public static String ellipsize(String text, Paint paint, float width) {
        if (text == null || paint.measureText(text) <= width)
            return text;
        String head = clipText(text, paint, width - paint.measureText(ELLIPSIS));
        return head + ELLIPSIS;
    }

    /** Puts the text on the clipboard. */
    public static void copyText(String text) {
        Context context = AppContextHolder.getInstance().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }
}
