/*
 * Wraps one key of the shared "aysdk_store" preferences file as a text slot; PrefStore objects
 * with different keys share that file.
 */
package app.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One text value kept in the app's preferences under its key.
 */
public class PrefStore {
    private final SharedPreferences preferences;
    private final String key;

    public PrefStore(Context context, String key) {
        this.preferences = context.getSharedPreferences("aysdk_store", Context.MODE_PRIVATE);
        this.key = key;
    }

    public String read() {
        // Returns "" when the key was never written.
        return preferences.getString(key, "");
    }

    public void write(String value) {
        // apply updates memory at once and the disk in the background, so a later read sees the
        // value.
        preferences.edit().putString(key, value).apply();
    }
}
