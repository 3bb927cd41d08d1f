package com.brivozo.aysdk.api;

/**
 * Listener for notifying FB share result
 *
 */
public interface IAyFacebookShareListener {
    /**
     * Callback when share succeeded
     */
     void onSuccess();

    /**
     * Callback when canceled by user
     */
    void onCancel();

    /**
     * Callback when errors occurred
     *
     * @param error error message
     */
    void onError(String error);
}
