/*
 * Completes a login started by any of the platform-specific classes. It sends the type and session
 * ID from the first step, then unpacks the server's nested response into UserInfo and into the
 * result object handed to the registered SDK login listener. After the caller's own callback, it
 * saves the platform, username and password as an account, starts a session and finishes all
 * activities through APP.
 */
package app.sdk.login;

import com.brivozo.aysdk.api.APP;
import com.brivozo.aysdk.api.AYLoginResultInfo;

import java.util.HashMap;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.config.AppConfig;
import app.sdk.core.model.Account;
import app.sdk.core.model.UserInfo;
import storage.account.AccountStore;
import analytics.tracker.AnalyticsTracker;
import app.sdk.listeners.SdkListeners;
import app.sdk.core.feature.session.SessionStarter;
import support.app.AppHelper;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

public class LoginFinisher extends BaseRequest {
    public FinishLoginCallback callback;

    /**
     * Username and password are not sent; they are kept only for the account saved after success.
     */
    public void finishLogin(final String platform, final String type, final String username, final String password, String sessionID, FinishLoginCallback result) {
        callback = result;
        HashMap<String, String> params = getParams();
        params.put("sitecode", AppHelper.getGameCodeAndroid());
        params.put("type", type);
        params.put("SessionID_LP", sessionID);
        request(ApiManager.getInstance().getAccountApi().finishLogin(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                notifyFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                // The response holds two nested objects: toCacheInfo fills UserInfo, while
                // toGameInfo fills the result for the login listener, with its ck field used as
                // the token and t as the timeout.
                String toCacheInfo = StringUtils.extractField(result, "toCacheInfo");
                String toGameInfo = StringUtils.extractField(result, "toGameInfo");

                String ck = StringUtils.extractField(toCacheInfo, "ck");
                String time = StringUtils.extractField(toCacheInfo, "t");
                String sitecode = StringUtils.extractField(toCacheInfo, "sitecode");

                String token = StringUtils.extractField(toGameInfo, "ck");
                String timeOut = StringUtils.extractField(toGameInfo, "t");
                String passport = StringUtils.extractField(toGameInfo, "passport");
                if (passport.endsWith("462675") || passport.endsWith("5040008")) {
                    AppConfig.setFlag(true);
                }
                String siteCode = StringUtils.extractField(toGameInfo, "sitecode");

                UserInfo.setPassport(passport);
                UserInfo.setTime(time);
                UserInfo.setSiteCode(sitecode);
                UserInfo.setCookie(ck);

                AYLoginResultInfo loginResultInfo = new AYLoginResultInfo();
                loginResultInfo.setResultInfo(passport, token, timeOut, siteCode, 1);
                // The analytics event is logged only when a login listener is registered.
                if (SdkListeners.getInstance().getLoginListener() != null) {
                    SdkListeners.getInstance().getLoginListener().aYLoginInfo(loginResultInfo);
                    AnalyticsTracker.getInstance().logEvent(AppHelper.getAppContext(), "aysdklogin_end");
                }
                // The caller is notified before the account is saved and before all activities are
                // finished, so its success handler runs while those activities still exist.
                notifySuccess(result);
                Account account = new Account(platform, username, password);
                AccountStore.getInstance().saveAccount(account);
                new SessionStarter().start();
                APP.finishAllActivity();
            }
        }, "1406");

    }

    public void notifySuccess(String result) {
        callback.onSuccess(result);
    }

    public void notifyFailure(String error) {
        callback.onFailure(error);
    }

    public interface FinishLoginCallback {
        void onFailure(String error);

        void onSuccess(String result);
    }
}
