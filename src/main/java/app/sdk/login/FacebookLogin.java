/*
 * Runs a Facebook login. startLogin opens the Facebook login screen, FacebookLoginCallback and
 * ProfileRequestCallback fetch the token and profile name, and verifyToken sends the token to the
 * game server. With serverCheck set, the server's type and session ID go to LoginFinisher under
 * platform "facebook"; without it, the raw verification response goes straight to the listener.
 * The host activity must forward its results to onActivityResult for any of this to continue.
 */
package app.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.brivozo.aysdk.R;

import java.util.Arrays;
import java.util.HashMap;

import app.sdk.core.base.BaseRequest;
import analytics.tracker.AnalyticsTracker;
import support.app.AppHelper;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

public class FacebookLogin extends BaseRequest {
    public FacebookLoginListener callback;
    public CallbackManager callbackManager;
    public Activity activity;

    public void login(Activity activity, FacebookLoginListener listener) {
        startLogin(activity, listener, false);
    }

    public void loginWithServerCheck(Activity activity, FacebookLoginListener listener) {
        startLogin(activity, listener, true);
    }

    /**
     * A still-valid current token is logged out first, so an earlier Facebook session is not
     * reused. A new CallbackManager is created on every call, replacing the one that
     * onActivityResult forwards to.
     */
    public final void startLogin(final Activity activity, FacebookLoginListener listener, final boolean serverCheck) {
        callback = listener;
        this.activity = activity;
        if (FacebookSdk.isInitialized()) {
            FacebookSdk.setIsDebugEnabled(true);
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                LoginManager.getInstance().logOut();
            }
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this, serverCheck));
            // Requests only the public_profile and email read permissions; the outcome arrives
            // through onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        } else {
            notifyFailure("FacebookSdk not been initialized");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before startLogin has run, or when the SDK was not initialized, there is no
        // CallbackManager and results are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The access token and the app ID from string resources are sent for verification; the
     * listener passed here replaces the stored one.
     */
    public void verifyToken(final String name, final String token, final boolean serverCheck, FacebookLoginListener result) {
        callback = result;
        HashMap<String, String> params = getParams();
        params.put("access_token", token);
        params.put("appid", AppHelper.getString(R.string.facebook_app_id));
        params.put("tag", "redirect");
        request(ApiManager.getInstance().getGameApi().facebookVerify(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                notifyFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                String sessionID = StringUtils.extractField(result, "sessionID");
                String type = StringUtils.extractField(result, "type");
                if (serverCheck) {
                    performLoginWithProfile(type, name, token, sessionID);
                } else {
                    notifySuccess(result);
                }
            }
        }, "1400");
    }

    public final void performLoginWithProfile(String type, String name, String token, String sessionID) {
        new LoginFinisher().finishLogin("facebook", type, name, token, sessionID, new LoginFinisher.FinishLoginCallback() {
            @Override
            public void onFailure(String error) {
                notifyFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                if (activity != null) {
                    AnalyticsTracker.getInstance().logEvent(activity, "fb_login_success");
                }
                notifySuccess(result);
            }
        });
    }

    /**
     * Both notify methods assume a listener has already been set by startLogin or verifyToken.
     */
    public void notifyFailure(String error) {
        callback.onFailure(error);
    }

    public void notifySuccess(String result) {
        callback.onSuccess(result);
    }

    public interface FacebookLoginListener {
        void onFailure(String error);

        void onSuccess(String result);
    }
}
