package com.brivozo.aysdk.api;

public interface IAyLoginListener {

    /**
     * 账号登录状态
     * Callback when the account is signed in.
     *
     * @param info {@link AYLoginResultInfo}
     */
    void aYLoginInfo(AYLoginResultInfo info);

}
