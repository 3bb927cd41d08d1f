/*
 * Builds one Retrofit client against the server address taken from resources, and hands out typed
 * interfaces for the account, social-login and payment endpoints. Every call except the download
 * posts its parameters as a form and gets the reply back as raw text through the scalars
 * converter. BaseRequest then reads that text as JSON. ConsumeHelper, OrderQuery and
 * OrderRequester fill the map from BaseRequest.getParams and pass the returned Call to
 * BaseRequest.request.
 */
package app.sdk.core.network;

import com.brivozo.aysdk.R;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import support.app.AppHelper;

/**
 * The server's calls, at the address set in the string resource ay_server_url.
 */
public class ApiManager {
    private static ApiManager instance;
    private final Retrofit retrofit;

    private ApiManager() {
        // Retrofit requires the base URL to end in "/", and the relative paths below are resolved
        // against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppHelper.getString(R.string.ay_server_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    /**
     * Synchronized, so two threads asking at once cannot build two clients; the client is built on
     * the first call only.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Each call makes a new proxy from the shared Retrofit client, so callers need not keep it.
     */
    public AccountApi getAccountApi() {
        return retrofit.create(AccountApi.class);
    }

    public GameApi getGameApi() {
        return retrofit.create(GameApi.class);
    }

    /**
     * Account endpoints; each one posts a form and returns the raw reply text.
     */
    public interface AccountApi {
        @FormUrlEncoded
        @POST("account/login")
        Call<String> accountLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("account/guest")
        Call<String> guestLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("account/finish")
        Call<String> finishLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("account/register")
        Call<String> register(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("account/password")
        Call<String> changePassword(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("account/reset")
        Call<String> resetPassword(@FieldMap Map<String, String> params);
    }

    /**
     * Social-login checks and the payment flow. OrderRequester uses pay/order and pay/submit,
     * OrderQuery uses pay/query and ConsumeHelper uses pay/consume.
     */
    public interface GameApi {
        @FormUrlEncoded
        @POST("game/facebook")
        Call<String> facebookVerify(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("game/google")
        Call<String> googleVerify(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("pay/order")
        Call<String> requestOrder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("pay/submit")
        Call<String> submitPurchase(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("pay/app")
        Call<String> payApp(@FieldMap Map<String, String> params);

        /**
         * This is the only GET and the only call returning ResponseBody, so the download arrives
         * as raw bytes rather than text; name goes into the query string.
         */
        @GET("pay/download")
        Call<ResponseBody> downloadApp(@Query("name") String name);

        @FormUrlEncoded
        @POST("pay/query")
        Call<String> queryOrder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("pay/verify")
        Call<String> verify(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("pay/consume")
        Call<String> consume(@FieldMap Map<String, String> params);
    }
}
