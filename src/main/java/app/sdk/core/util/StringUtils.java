package app.sdk.core.util;

import org.json.JSONObject;

public class StringUtils {

    /**
     * The value of key in the JSON text, as text: "" when absent or unreadable, a nested object as
     * its JSON text.
     */
    public static String extractField(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
