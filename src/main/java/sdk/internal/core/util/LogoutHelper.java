package sdk.internal.core.util;

import android.content.Context;

import com.facebook.login.LoginManager;

import app.sdk.core.model.UserInfo;
import app.sdk.core.util.PreferenceHelper;
import sdk.internal.core.data.SessionManager;

/**
 * Signs the player out: forgets the user and the session's token, signs out of Facebook, and stores
 * whether the saved account may sign in again by itself.
 */
public class LogoutHelper {
    private final Context context;

    public LogoutHelper(Context context) {
        this.context = context;
    }

    public void execute(boolean autoLogin) {
        UserInfo.setPassport(null);
        UserInfo.setTime(null);
        UserInfo.setSiteCode(null);
        UserInfo.setCookie(null);
        SessionManager.getInstance().setToken(null);
        LoginManager.getInstance().logOut();
        new PreferenceHelper(context).setAccountSaved(autoLogin);
        LogHelper.log("logout, auto-login " + autoLogin);
    }
}
