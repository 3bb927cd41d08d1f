/*
 * Posts the token, item code and pay parameter to pay/query. When the reply's code is "1200", it
 * hands the reply's orderId and receipt to the caller's Callback; otherwise it passes the error
 * text on.
 */
package sdk.internal.core.module.pay;

import android.content.Context;

import java.util.HashMap;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;

/**
 * Asks the server for a paid order of the item that is not yet verified.
 */
public class OrderQuery extends BaseRequest {
    private static OrderQuery instance;

    public interface Callback {
        void onSuccess(String orderID, String receipt);

        void onError(String error);
    }

    /**
     * Made on the first call and reused; it keeps no per-query state, because each callback is
     * captured per call.
     */
    public static OrderQuery getInstance(Context context) {
        if (instance == null) {
            instance = new OrderQuery();
        }
        return instance;
    }

    public void queryOrder(String token, String itemCode, String payParam, final Callback callback) {
        HashMap<String, String> params = getParams();
        // String.valueOf turns a null argument into "null", so all three fields always go out with
        // a value.
        params.put("token", String.valueOf(token));
        params.put("itemCode", String.valueOf(itemCode));
        params.put("payParam", String.valueOf(payParam));
        request(ApiManager.getInstance().getGameApi().queryOrder(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(String result) {
                // extractField gives "" for a missing field, so a successful reply without orderId
                // or receipt still reaches onSuccess, with empty strings.
                callback.onSuccess(StringUtils.extractField(result, "orderId"), StringUtils.extractField(result, "receipt"));
            }
        }, "1200");
    }
}
