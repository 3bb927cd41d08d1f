/*
 * Logs in a guest account identified by a device ID. login and loginWithoutFirst send the same
 * request and differ only after success: login completes the sign-in through LoginFinisher under
 * platform "mobile_fs" and reports its result, while loginWithoutFirst reports only the session ID
 * from the guest response.
 */
package app.sdk.login;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

import app.sdk.core.base.BaseRequest;
import analytics.tracker.AnalyticsTracker;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

public class GuestLogin extends BaseRequest {

    public GuestLoginCallback callback;
    public Activity activity;

    public void login(Activity activity, String deviceID, GuestLoginCallback callback) {
        loginInternal(activity, deviceID, callback, true);
    }

    public void loginWithoutFirst(Activity activity, String deviceID, GuestLoginCallback callback) {
        loginInternal(activity, deviceID, callback, false);
    }

    public void loginInternal(Activity activity, final String deviceID, GuestLoginCallback callback, final boolean isFirst) {
        this.callback = callback;
        this.activity = activity;
        // An empty or null device ID fails at once without a request.
        if (TextUtils.isEmpty(deviceID)) {
            notifyFailure("deviceID is null");
            return;
        }
        Map<String, String> params = getParams();
        params.put("isFirst", "yes");
        // The device ID fills both device fields of the request.
        params.put("imeiNum", deviceID);
        params.put("xuhaoNum", deviceID);
        request(ApiManager.getInstance().getAccountApi().guestLogin(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                notifyFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                String sessionID = StringUtils.extractField(result, "sessionID");
                String uid = StringUtils.extractField(result, "id");
                // The flag chosen by the entry point decides the branch here; it does not change
                // the request sent above.
                if (isFirst) {
                    String type = StringUtils.extractField(result, "type");
                    verifyGuest(type, uid, deviceID, sessionID);
                } else {
                    // Here the listener receives only the session ID, not the full response.
                    notifySuccess(sessionID);
                }
            }
        }, "1400");
    }

    public void notifyFailure(String error) {
        callback.onFailure(error);
    }

    public void notifySuccess(String result) {
        callback.onSuccess(result);
    }

    /**
     * The guest's server user ID becomes the saved account's username and the device ID its
     * password.
     */
    public final void verifyGuest(String type, String uid, String password, final String sessionID) {
        new LoginFinisher().finishLogin("mobile_fs", type, uid, password, sessionID, new LoginFinisher.FinishLoginCallback() {
            @Override
            public void onFailure(String error) {
                notifyFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                // The analytics event is skipped when no activity was given.
                if (activity != null) {
                    AnalyticsTracker.getInstance().logEvent(activity, "guest_success");
                }
                notifySuccess(result);
            }
        });
    }

    public interface GuestLoginCallback {
        void onFailure(String error);

        void onSuccess(String result);
    }
}
