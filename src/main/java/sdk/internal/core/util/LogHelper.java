/*
 * Prefixes each debug line with the package name that init stores, so lines logged before init
 * carry no package name.
 */
package sdk.internal.core.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log, under the tag "AYSDK".
 */
public class LogHelper {
    private static String packageName = "";

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static void log(String message) {
        Log.d("AYSDK", "[" + packageName + "] " + message);
    }
}
