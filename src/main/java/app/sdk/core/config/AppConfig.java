/*
 * Keeps a single static boolean that setFlag overwrites on each call.
 */
package app.sdk.core.config;

public class AppConfig {
    private static boolean flag;

    public static void setFlag(boolean value) {
        flag = value;
    }
}
