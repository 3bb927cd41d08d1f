// Stand-in for Google sign-in (Play services); no network. The sign-in screen is an activity started
// for a result; the data passed back (email, idToken, or statusCode on failure) becomes the account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION).putExtra("serverClientId", options.serverClientId);
    }
}
