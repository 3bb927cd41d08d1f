// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    final String userId;
    final String name;

    public AccessToken(String token, String userId, String name) {
        this.token = token;
        this.userId = userId;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }
}
