/*
 * Posts a purchase's data and signature to pay/consume, along with the common parameters and the
 * session token. It only logs the outcome, so callers get nothing back.
 */
package sdk.internal.core.module.pay;

import java.util.HashMap;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import sdk.internal.core.data.SessionManager;
import sdk.internal.core.util.LogHelper;

/**
 * Tells the server that the pay app has consumed a purchase.
 */
public class ConsumeHelper extends BaseRequest {

    public void consume(String purchaseData, final String dataSignature) {
        HashMap<String, String> params = getParams();
        // String.valueOf sends "null" when no login has set the token.
        params.put("token", String.valueOf(SessionManager.getInstance().getToken()));
        params.put("orderId", dataSignature);
        params.put("receipt", purchaseData);
        // Success means the reply's code is "1200"; any other code, or a network failure, reaches
        // onError with the reply's msg or the failure's message.
        request(ApiManager.getInstance().getGameApi().consume(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                LogHelper.log("consume " + dataSignature + " failed: " + error);
            }

            @Override
            public void onSuccess(String result) {
                LogHelper.log("consumed " + dataSignature);
            }
        }, "1200");
    }
}
