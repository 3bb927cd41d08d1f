/*
 * Runs a Google sign-in. signIn launches the Google sign-in screen, the host activity forwards the
 * result to onActivityResult, and the returned ID token is verified with the game server. The
 * request code used for launching carries the serverCheck choice through the activity round trip.
 * With serverCheck, the server's type and session ID go to LoginFinisher under platform "google";
 * otherwise the raw verification response is the result.
 */
package app.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import app.sdk.core.base.BaseRequest;
import analytics.tracker.AnalyticsTracker;
import support.app.AppHelper;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

public class GoogleLogin extends BaseRequest {
    public GoogleLoginCallback callback;
    /**
     * Request code used when serverCheck is true; onActivityResult compares against it to recover
     * that choice.
     */
    public int requestCode = 1000;
    /**
     * Request code used when serverCheck is false.
     */
    public int fallbackRequestCode = 1001;
    public Activity activity;

    /**
     * get key: default_web_client_id
     */
    public final String getWebClientId() {
        // Looks the resource up by name at runtime, so an app without a default_web_client_id
        // string gets an empty result rather than a build error; any lookup exception also returns
        // an empty string.
        try {
            String resourceId = "default_web_client_id";
            int resId = AppHelper.getAppContext().getResources().getIdentifier(resourceId, "string", AppHelper.getPackageName());
            return AppHelper.getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    public void signIn(Activity activity, boolean serverCheck, GoogleLoginCallback callback) {
        this.callback = callback;
        this.activity = activity;
        // An empty client ID ends the sign-in before any Google client is built.
        if (TextUtils.isEmpty(getWebClientId())) {
            notifyFailure("default_web_client_id is null");
            return;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getWebClientId())
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(AppHelper.getAppContext(), gso);
        if (googleSignInClient == null) {
            notifyFailure("default_web_client_id is null");
            return;
        }
        Intent signInIntent = googleSignInClient.getSignInIntent();
        if (serverCheck) {
            activity.startActivityForResult(signInIntent, requestCode);
        } else {
            activity.startActivityForResult(signInIntent, fallbackRequestCode);
        }
    }

    public void notifyFailure(String error) {
        callback.onFailure(error);
    }

    public void notifySuccess(String result) {
        callback.onSuccess(result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not filtered here: 1000 means serverCheck true, while 1001 or any
        // other code is handled as serverCheck false, so the host should forward only this login's
        // results. For example, signIn(activity, true, cb) launches with 1000, and
        // onActivityResult(1000, ...) then verifies and finishes the login.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task, this.requestCode == requestCode);
    }

    public final void handleSignInResult(Task<GoogleSignInAccount> completedTask, boolean serverCheck) {
        String name = "";
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // A missing account, email or ID token is reported with an empty error message.
            if (account == null || TextUtils.isEmpty(account.getEmail()) || TextUtils.isEmpty(account.getIdToken())) {
                notifyFailure("");
                return;
            }
            // The email serves as the account name that LoginFinisher saves.
            name = account.getEmail();
            verifyGoogleToken(name, account.getIdToken(), serverCheck);
        } catch (ApiException e) {
            notifyFailure(e.toString());
        }
    }

    public final void verifyGoogleToken(final String name, final String access_token, final boolean serverCheck) {
        // The Google ID token is sent under the access_token key; it is also passed to
        // LoginFinisher as the password of the saved account.
        HashMap<String, String> params = getParams();
        params.put("access_token", access_token);
        params.put("tag", "redirect");
        request(ApiManager.getInstance().getGameApi().googleVerify(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                notifyFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                if (serverCheck) {
                    String type = StringUtils.extractField(result, "type");
                    String sessionID = StringUtils.extractField(result, "sessionID");
                    new LoginFinisher().finishLogin("google", type, name, access_token, sessionID, new LoginFinisher.FinishLoginCallback() {
                        @Override
                        public void onFailure(String error) {
                            notifyFailure(error);
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (activity != null) {
                                AnalyticsTracker.getInstance().logEvent(activity, "google_login_success");
                            }
                            notifySuccess(result);
                        }
                    });
                } else {
                    notifySuccess(result);
                }
            }
        }, "1400");
    }


    public interface GoogleLoginCallback {
        void onFailure(String error);

        void onSuccess(String result);
    }
}
