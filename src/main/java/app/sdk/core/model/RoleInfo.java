package app.sdk.core.model;

/**
 * The player's current role, as the game last reported it.
 */
public class RoleInfo {
    private static String level = "";
    private static String roleId = "";
    private static String roleName = "";
    private static String serverCode = "";

    public static void setLevel(String value) {
        level = value;
    }

    public static void setRoleId(String value) {
        roleId = value;
    }

    public static void setRoleName(String value) {
        roleName = value;
    }

    public static void setServerCode(String value) {
        serverCode = value;
    }

    /**
     * Server, role id and role name, e.g. "aysj12|r1|Hero".
     */
    public static String getSearchString() {
        return serverCode + "|" + roleId + "|" + roleName;
    }

    /**
     * The role's level.
     */
    public static String getMaxRatingValue() {
        return level;
    }
}
