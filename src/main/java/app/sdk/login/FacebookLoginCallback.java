/*
 * Receives the outcome of the Facebook login screen and, on success, asks the Graph API for the
 * user's id and name before the login continues in ProfileRequestCallback. Cancel and error are
 * reported through FacebookLogin's listener, and an error also logs the user out of Facebook.
 */
package app.sdk.login;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookLogin facebookLogin;
    public final boolean serverCheck;

    public FacebookLoginCallback(FacebookLogin facebookLogin, boolean serverCheck) {
        this.facebookLogin = facebookLogin;
        this.serverCheck = serverCheck;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        String token = accessToken.getToken();
        // The raw token string is passed along so ProfileRequestCallback can send it to the server
        // once the profile arrives.
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new ProfileRequestCallback(this, token));
        Bundle params = new Bundle();
        params.putString("fields", "id,name");
        graphRequest.setParameters(params);
        graphRequest.executeAsync();
    }

    @Override
    public void onCancel() {
        facebookLogin.notifyFailure("user cancel");
    }

    @Override
    public void onError(FacebookException error) {
        facebookLogin.notifyFailure(error.toString());
        LoginManager.getInstance().logOut();
    }
}
