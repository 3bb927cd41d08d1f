/*
 * Asks the server to reset a forgotten password for a username and email, and reports the outcome
 * to the Callback given at construction. On success the message is the msg field taken from the
 * reply. On failure the message is null and the error text is passed instead.
 */
package account.recover;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

import java.util.HashMap;

/**
 * 忘记密码
 */
public class PasswordRecovery extends BaseRequest {

    public interface Callback {
        void onResult(boolean success, String message, String error);
    }

    public Callback callback;

    public PasswordRecovery(Callback callback) {
        this.callback = callback;
    }

    /**
     * 发送密码恢复请求
     *
     * @param username 用户名
     * @param email    邮箱
     */
    public void requestReset(String username, String email) {
        HashMap<String, String> params = getParams();
        params.put("username", username);
        params.put("email", email);
        params.put("isIPGame", "n");

        request(ApiManager.getInstance().getAccountApi().resetPassword(params), new ResponseCallback() {

            @Override
            public void onError(String message) {
                notifyFailure(message);
            }

            @Override
            public void onSuccess(String msg) {
                String message = StringUtils.extractField(msg, "msg");
                notifySuccess(message);
            }
        }, "1020");
    }

    /**
     * notifySuccess and notifyFailure are public, so other code can report to the same callback
     * without sending a request.
     */
    public void notifySuccess(String message) {
        callback.onResult(true, message, null);
    }

    public void notifyFailure(String error) {
        callback.onResult(false, null, error);
    }

}
