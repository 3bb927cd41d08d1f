/*
 * Checks a group of text fields for emptiness.
 */
package app.sdk.core.module.validate;

import android.text.TextUtils;

public class InputValidator {

    /**
     * True when every field is filled.
     */
    public static boolean isValid(String... fields) {
        // Stops at the first null or empty field; with no fields at all the loop never runs and
        // the result is true.
        for (String field : fields) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        return true;
    }
}
