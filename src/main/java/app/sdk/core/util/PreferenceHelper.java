/*
 * Stores the accountSaved boolean in the "aysdk_prefs" file; AYAutoLoginActivity reads it to
 * choose between auto-login and the login form.
 */
package app.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a saved account may sign in again by itself.
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("aysdk_prefs", Context.MODE_PRIVATE);
    }

    public void setAccountSaved(boolean saved) {
        preferences.edit().putBoolean("accountSaved", saved).apply();
    }

    public boolean isAccountSaved() {
        // Defaults to false, so with nothing stored the login form is shown.
        return preferences.getBoolean("accountSaved", false);
    }
}
