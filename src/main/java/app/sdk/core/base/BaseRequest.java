package app.sdk.core.base;

import java.util.HashMap;

import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import support.app.AppHelper;

/**
 * Base of every server call: the common parameters, and the reply checked against its success code.
 */
public class BaseRequest {

    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", AppHelper.getGameCode());
        params.put("platform", AppHelper.getPlatform());
        params.put("versionCode", AppHelper.getVersionCode());
        params.put("language", AppHelper.getLanguage());
        return params;
    }

    /**
     * Sends the call; a reply whose "code" is successCode gives onSuccess with the whole reply, any
     * other reply gives onError with its "msg", a failed call onError with the failure's message.
     */
    public void request(Call<String> call, final ResponseCallback callback, final String successCode) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                deliver(callback, successCode.equals(StringUtils.extractField(body, "code")), body,
                        StringUtils.extractField(body, "msg"));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                deliver(callback, false, null, t.getMessage());
            }
        });
    }

    private void deliver(final ResponseCallback callback, final boolean success, final String body, final String error) {
        AppHelper.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
