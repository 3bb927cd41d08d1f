// Stand-in for Google sign-in (Play services); no network. The sign-in screen is an activity started
// for a result; the data passed back (email, idToken, or statusCode on failure) becomes the account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
