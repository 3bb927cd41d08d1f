// Stand-in for Google sign-in (Play services); no network. The sign-in screen is an activity started
// for a result; the data passed back (email, idToken, or statusCode on failure) becomes the account.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
