package app.sdk.core.model;

/**
 * A saved login: its kind (platform, mobile_fs, facebook, google), name and token.
 */
public class Account {
    private final String type;
    private final String name;
    private final String token;

    public Account(String type, String name, String token) {
        this.type = type;
        this.name = name;
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
