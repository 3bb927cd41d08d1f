/*
 * Handles the Graph API profile reply for a Facebook login. It reads the name from the response
 * and, if both name and token are present, hands them to FacebookLogin.verifyToken with the stored
 * serverCheck flag and listener; otherwise it reports a failure.
 */
package app.sdk.login;

import android.text.TextUtils;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

public class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {

    public final FacebookLoginCallback facebookLoginCallback;
    public final String accessToken;

    public ProfileRequestCallback(FacebookLoginCallback facebookLoginCallback, String accessToken) {
        this.facebookLoginCallback = facebookLoginCallback;
        this.accessToken = accessToken;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
        JSONObject object = graphResponse.getJSONObject();
        String name = "";
        if (object != null) {
            // A missing name yields null, which the check below treats as empty.
            name = object.optString("name", null);
        }
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(name)) {
            facebookLoginCallback.facebookLogin.notifyFailure("get accessToken Failure");
        } else {
            facebookLoginCallback.facebookLogin.verifyToken(name, accessToken, facebookLoginCallback.serverCheck, facebookLoginCallback.facebookLogin.callback);
        }
    }
}
