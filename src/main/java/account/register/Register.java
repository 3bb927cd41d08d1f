/*
 * Registers a new user and, on success, logs the user in straight away. Input is checked first. A
 * server reply then triggers an analytics event and a LoginFinisher call with the sessionID and
 * type taken from the reply. The outcome of that login call, not the registration reply, is what
 * reaches the Callback.
 */
package account.register;

import app.sdk.core.base.BaseRequest;
import analytics.tracker.AnalyticsTracker;
import app.sdk.login.LoginFinisher;
import app.sdk.core.module.validate.InputValidator;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

import android.app.Activity;

import java.util.Map;

/**
 * 注册
 */
public class Register extends BaseRequest {
	public Callback callback;

    public Register(Callback callback) {
        this.callback = callback;
    }

	public void register(final Activity activity, final String username, final String password, final String repassword,
						 final String email) {

        boolean inputValid = InputValidator.isValid(username, password, email);
        // Bad input ends the call here, before any network request, and reports the fixed text
        // "data in null" as the error.
        if(!inputValid){
            callback.onResult(false, null, "data in null");
            return ;
        }
		Map<String, String> params = getParams();
		params.put("username", username);
		params.put("password", password);
		params.put("repassword", repassword);
		params.put("email", email);
		request(ApiManager.getInstance().getAccountApi().register(params), new ResponseCallback() {
			@Override
			public void onError(String message) { 
				callback.onResult(false, null, message);
			}

			@Override
			public void onSuccess(String msg) {

				AnalyticsTracker.getInstance().logEvent(activity, "register_success");
				String type = StringUtils.extractField(msg, "type");

				LoginFinisher finisher = new LoginFinisher();

				// The login uses the platform channel and the password typed at registration;
				// repassword is only sent to the server.
				finisher.finishLogin("platform", type, username, password,
						StringUtils.extractField(msg, "sessionID"), new LoginFinisher.FinishLoginCallback() {
							@Override
							public void onFailure(String s) {
								callback.onResult(false, null, s);
							}

							@Override
							public void onSuccess(String s) {
								callback.onResult(true, s, null);
							}
						});
			}
		}, "1100");
	}

	public interface Callback {
		void onResult(boolean success, String message, String error);
	}

}
