package com.tencent.mtt.file.storage;

import android.util.Log;

/**
 * Logs caught exceptions. log() writes only while logging is on (switched by the "*#06#" code in
 * the address bar); report() always writes.
 */
public class CrashLogger {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String tag, Throwable t) {
        if (enabled)
            Log.w(tag, String.valueOf(t), t);
    }

    public static void report(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
