/*
 * Holds two independent calls. start asks the server's payApp endpoint about the current session's
 * item and hands the reply's appCode, appName and description to the callback. downloadApk fetches
 * a named file into the app's files folder. start reads the token and item code from
 * SessionManager, so the session must hold them before it runs. Both outcomes of a download are
 * posted through AppHelper.mainHandler rather than called on the network callback's thread.
 */
package sdk.internal.core.module.pay;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.network.ApiManager;
import app.sdk.core.network.ResponseCallback;
import app.sdk.core.util.StringUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import sdk.internal.core.data.SessionManager;
import support.app.AppHelper;

/**
 * The pay app: its details from the server for the item being bought (an error while a paid order of
 * that item is not yet verified), and its package file fetched into app storage.
 */
public class UpdateHelper extends BaseRequest {

    public interface Callback {
        void onSuccess(String appCode, String appName, String description);

        void onError(String error);
    }

    public interface DownloadCallback {
        void onDownloaded(File downloadedFile);

        void onError(String errorMessage);
    }

    public void start(final Callback callback) {
        HashMap<String, String> params = getParams();
        // String.valueOf sends a missing token or item code as the text "null" instead of leaving
        // the parameter out.
        params.put("token", String.valueOf(SessionManager.getInstance().getToken()));
        params.put("itemCode", String.valueOf(SessionManager.getInstance().getItemCode()));
        request(ApiManager.getInstance().getGameApi().payApp(params), new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(StringUtils.extractField(result, "appCode"),
                        StringUtils.extractField(result, "appName"), StringUtils.extractField(result, "description"));
            }
        }, "1200");
    }

    /**
     * Fetches the package file of this name into the app's files folder.
     */
    public void downloadApk(boolean isUpdate, final String fileName, final DownloadCallback callback) {
        ApiManager.getInstance().getGameApi().downloadApp(fileName).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // try-with-resources closes the body whether the write succeeds or throws.
                try (ResponseBody body = response.body()) {
                    if (body == null) {
                        // A response without a body is sent down the same path as a network
                        // failure, so the callback hears "download failed: HTTP" followed by the
                        // status code.
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    // Only the last part of fileName is kept, so "apps/pay.apk" is saved as
                    // pay.apk directly in the files folder, overwriting any file of that name.
                    final File file = new File(AppHelper.getAppContext().getFilesDir(), new File(fileName).getName());
                    Files.write(file.toPath(), body.bytes());
                    AppHelper.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(file);
                        }
                    });
                } catch (IOException e) {
                    // Reuses onFailure so that write errors also reach the callback's onError
                    // through the handler.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                AppHelper.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(t.getMessage());
                    }
                });
            }
        });
    }
}
