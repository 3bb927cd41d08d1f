/*
 * Performs a username and password login in two server steps. The account request returns a type
 * and a session ID, which are passed to LoginFinisher under the platform name "platform" to
 * complete the login. Results from either step reach the single AccountLoginCallback given to
 * login.
 */
package app.sdk.login;

import java.util.Map;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

public class AccountLogin extends BaseRequest {

    public AccountLoginCallback callback;

    /**
     * The listener is stored in a field, so a second call on the same instance before the first
     * finishes sends both results to the newer listener.
     */
    public void login(final String username, final String password, AccountLoginCallback listener) {
        callback = listener;
        Map<String, String> params = getParams();
        params.put("username", username);
        params.put("password", password);
        params.put("siteCode", "damoregame");
        params.put("t", "1487665362664");
        params.put("ck", "YOUR_CK");
        params.put("ismobile", "yes");
        request(ApiManager.getInstance().getAccountApi().accountLogin(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                String type = StringUtils.extractField(result, "type");
                String sessionID = StringUtils.extractField(result, "sessionID");
                // Username and password are handed on so LoginFinisher can save them as the stored
                // account after success.
                new LoginFinisher().finishLogin("platform", type, username, password, sessionID, new LoginFinisher.FinishLoginCallback() {
                    @Override
                    public void onFailure(String error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }
                });
            }
        }, "1000");

    }

    public interface AccountLoginCallback {
        void onFailure(String error);

        void onSuccess(String result);
    }
}
