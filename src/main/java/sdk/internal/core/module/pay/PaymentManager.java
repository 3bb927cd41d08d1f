/*
 * Sends a purchase's token, pay parameter, order id and receipt to the server's verify call
 * through the request helper inherited from BaseRequest, and turns the answer into the caller's
 * Callback. Errors go straight back to the caller. On success, the game's exchange listener is
 * told first if one is registered, then the purchase is logged with the price read from the reply,
 * and only then does the caller get the raw reply.
 */
package sdk.internal.core.module.pay;

import com.brivozo.aysdk.api.IAYExchangeListener;

import java.util.HashMap;

import analytics.tracker.AnalyticsTracker;
import app.sdk.core.base.BaseRequest;
import app.sdk.core.model.OrderInfo;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;
import app.sdk.listeners.SdkListeners;
import support.app.AppHelper;

/**
 * Has the server verify a purchase; a verified one is reported to the game's exchange listener and
 * logged.
 */
public class PaymentManager extends BaseRequest {

    public interface Callback {
        void onError(String errorMessage);

        void onSuccess(String info);
    }

    /**
     * A new payment starts with no item.
     */
    public void init() {
        OrderInfo.getInstance().setContentType("");
    }

    public void verify(String token, String payParam, String orderId, String receipt, final Callback callback) {
        HashMap<String, String> params = getParams();
        // String.valueOf turns a null token into the text "null", so this parameter is never a
        // null value.
        params.put("token", String.valueOf(token));
        params.put("payParam", payParam);
        params.put("orderId", orderId);
        params.put("receipt", receipt);
        request(ApiManager.getInstance().getGameApi().verify(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(String result) {
                // The listener is optional; with none registered, the purchase is still logged and
                // reported to the caller.
                IAYExchangeListener listener = SdkListeners.getInstance().getExchangeListener();
                if (listener != null) {
                    listener.paymentSuccess();
                }
                AnalyticsTracker.getInstance().logPurchaseSimple(AppHelper.getAppContext(), StringUtils.extractField(result, "price"));
                callback.onSuccess(result);
            }
        }, "1200");
    }
}
