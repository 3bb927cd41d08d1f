package app.sdk.core.feature.session;

import app.sdk.core.model.UserInfo;
import sdk.internal.core.data.SessionManager;

/**
 * Run after each login: the signed-in player's token becomes the session's.
 */
public class SessionStarter {

    public void start() {
        SessionManager.getInstance().setToken(UserInfo.getCookie());
    }
}
