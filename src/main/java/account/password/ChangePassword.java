/*
 * Sends a password change request with the old password and two new-password fields. On success it
 * saves the user's credentials in the local account store and then reports back through a
 * Callback. On error it skips the store and passes the server message as the error argument.
 */
package account.password;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.model.Account;
import storage.account.AccountStore;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

import java.util.Map;

/**
 * 修改密码
 */
public class ChangePassword extends BaseRequest {

	public interface Callback {
		void onResult(boolean success, String message, String error);
	}

	/**
	 * This is set on every changePassword call, and the reply handler reads it only when the reply
	 * arrives. A second call made before the first reply therefore sends the first reply to the
	 * newer callback.
	 */
	public Callback callback;

	/**
	 * 修改密码
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            旧密码
	 * @param renewPassword
	 *            新密码
	 * @param newPassword
	 *            新密码
	 * @param callback
	 *            回调
	 */
	public void changePassword(final String username, final String password, final String renewPassword,
			final String newPassword, Callback callback) {
		this.callback = callback;

		Map<String, String> params = getParams();
		params.put("username", username);
		params.put("password", password);
		params.put("renewpassword", renewPassword);
		params.put("newpassword", newPassword);
		params.put("isMobile", "yes");

		request(ApiManager.getInstance().getAccountApi().changePassword(params), new ResponseCallback() {
			@Override
			public void onError(String message) {
				ChangePassword.this.callback.onResult(false, null, message);
			}

			@Override
			public void onSuccess(String msg) {

                // The stored token is renewPassword, with type platform. saveAccount replaces any
                // row that has the same name.
                Account account = new Account("platform", username, renewPassword);
                AccountStore.getInstance().saveAccount(account);

				ChangePassword.this.callback.onResult(true, StringUtils.extractField(msg, "msg"), null);
			}
		}, "1009");
	}
}
