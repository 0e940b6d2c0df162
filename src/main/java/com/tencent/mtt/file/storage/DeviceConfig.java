package com.tencent.mtt.file.storage;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device that change how the browser behaves on it.
 */
public class DeviceConfig {

    /** HTC devices send key code 127 for their search/menu key. */
    public static final boolean isHtcDevice = Build.MANUFACTURER != null
            && Build.MANUFACTURER.toLowerCase(Locale.US).contains("htc");

    /** Fake bold is left off where the platform draws it badly (HTC devices). */
    public static final boolean disableFakeBold = isHtcDevice;

    /** Whether the device runs ARMv7 code. */
    public static boolean detectArmv7() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                if ("armeabi-v7a".equals(abi))
                    return true;
            }
        }
        return false;
    }
}
