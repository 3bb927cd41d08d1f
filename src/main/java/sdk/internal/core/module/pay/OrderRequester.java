/*
 * Runs two payment steps in order. requestOrder opens an order for an item and reports which pay
 * app to use; submitPurchase then sends that order to the server for the chosen app. The first
 * reply's orderId is kept in this object and read by the second call. So both calls must go
 * through the same instance, and submitPurchase must follow a successful requestOrder.
 */
package sdk.internal.core.module.pay;

import java.util.HashMap;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.model.OrderInfo;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;
import sdk.internal.core.data.SessionManager;

/**
 * Opens an order for the item on the server, then submits it to the pay app named in the reply.
 */
public class OrderRequester extends BaseRequest {
    /**
     * Null until a requestOrder reply arrives, and "" if that reply carried no orderId; each new
     * order replaces it.
     */
    private String orderId;

    public interface Callback {
        void onSuccess(String appCode, String appName, String description);

        void onError(String error);
    }

    public interface PurchaseCallback {
        void onStarted(String referenceNumber);

        void onError(String errorMessage);
    }

    public void requestOrder(final Callback callback, String itemCode) {
        // The item is recorded in OrderInfo before the request goes out, so it stays set even when
        // the request fails.
        OrderInfo.getInstance().setContentType(itemCode);
        HashMap<String, String> params = getParams();
        params.put("token", String.valueOf(SessionManager.getInstance().getToken()));
        params.put("itemCode", itemCode);
        request(ApiManager.getInstance().getGameApi().requestOrder(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(String result) {
                // Stored before the callback runs, so a callback that calls submitPurchase at once
                // already sees it.
                orderId = StringUtils.extractField(result, "orderId");
                callback.onSuccess(StringUtils.extractField(result, "appCode"),
                        StringUtils.extractField(result, "appName"), StringUtils.extractField(result, "description"));
            }
        }, "1200");
    }

    public void submitPurchase(final PurchaseCallback callback, String appCode, String appName, String description, String payParam) {
        HashMap<String, String> params = getParams();
        params.put("token", String.valueOf(SessionManager.getInstance().getToken()));
        // The orderId from the last successful requestOrder on this instance.
        params.put("orderId", orderId);
        params.put("appCode", appCode);
        params.put("payParam", payParam);
        request(ApiManager.getInstance().getGameApi().submitPurchase(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(String result) {
                // A reply with code "1200" passes its referenceNumber to onStarted, or "" when the
                // field is absent.
                callback.onStarted(StringUtils.extractField(result, "referenceNumber"));
            }
        }, "1200");
    }
}
