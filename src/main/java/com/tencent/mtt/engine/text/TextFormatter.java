package com.tencent.mtt.engine.text;

import android.content.Context;

/**
 * The text a file field shows for its value: the file's name without its folders, "" for none.
 */
public class TextFormatter {

    public static String format(Context context, String text) {
        if (text == null)
            return "";
        String s = text.trim();
        int slash = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
        return slash >= 0 ? s.substring(slash + 1) : s;
    }
}
