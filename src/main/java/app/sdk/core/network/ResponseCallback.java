package app.sdk.core.network;

/**
 * Result of a server call, delivered on the main thread.
 */
public interface ResponseCallback {
    void onError(String error);

    void onSuccess(String result);
}
