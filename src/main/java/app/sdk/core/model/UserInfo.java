/*
 * Holds the signed-in player's login data in static fields. Of these, only the cookie and the
 * passport can be read back, and SessionStarter uses the cookie as the session token.
 */
package app.sdk.core.model;

/**
 * The signed-in player.
 */
public class UserInfo {
    /**
     * The fields start as null, so both getters return null until a login sets them.
     */
    private static String passport;
    private static String time;
    private static String siteCode;
    private static String cookie;

    public static void setPassport(String value) {
        passport = value;
    }

    public static void setTime(String value) {
        time = value;
    }

    public static void setSiteCode(String value) {
        siteCode = value;
    }

    public static void setCookie(String value) {
        cookie = value;
    }

    public static String getCookie() {
        return cookie;
    }

    /**
     * Returns the passport.
     */
    public static String getContentId() {
        return passport;
    }
}
