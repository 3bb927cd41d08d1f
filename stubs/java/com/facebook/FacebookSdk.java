// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized;
    private static String applicationId;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void fullyInitialize() {
        initialized = applicationId != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
