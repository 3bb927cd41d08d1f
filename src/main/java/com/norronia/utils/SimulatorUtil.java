/*
 * Guesses from android.os.Build strings alone whether the code runs on an emulator.
 */
package com.norronia.utils;

import android.content.Context;
import android.os.Build;

public class SimulatorUtil {

    /**
     * True on an emulator, told by the build's generic names.
     */
    public static boolean isSimulator(Context context) {
        // One match is enough. The checks cover generic or unknown fingerprints, SDK or Genymotion
        // model and maker names, a generic brand together with a generic device, an sdk product,
        // and the goldfish and ranchu hardware names. All checks are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
