/*
 * Value object handed to the login listener, holding the passport, cookie, timestamp, site code
 * and a result code of 1 for success, 0 for cancel or -1 for failure.
 */
package com.brivozo.aysdk.api;

/**
 * 用户登录结果回调对象
 */

public class AYLoginResultInfo {
    /**
     * 登录成功
     */
    public final static int AY_LOGIN_RESULT_SUCCESS = 1;
    /**
     * 登录取消
     */
    public final static int AY_LOGIN_RESULT_CANCEL = 0;
    /**
     * 登录失败
     */
    public final static int AY_LOGIN_RESULT_FAILURE = -1;

    public String mSiteCode;
    public String t;
    public String passport;
    public String ck;

    /**
     * Stays at cancel (0) until setResultInfo is called.
     */
    public int mResultCode = AY_LOGIN_RESULT_CANCEL;

    /**
     * 是否登录成功
     *
     * @return
     */
    public boolean isSuccess() {
        // Success means not failure, and failure is any code other than 1. Cancel (0) and failure
        // (-1) both make this false; only 1 makes it true.
        return !isFailure();
    }

    /**
     * 是否登录失败
     *
     * @return
     */
    public boolean isFailure() {
        return (getResultCode() != AY_LOGIN_RESULT_SUCCESS);
    }

    /**
     * 获取登录结果码【成功：AY_LOGIN_RESULT_SUCCESS
     *                取消：AY_LOGIN_RESULT_CANCEL
     *                失败：AY_LOGIN_RESULT_FAILURE】
     *
     * @return
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * 获取passport
     * @return
     */
    public String getPassport(){
        return passport;
    }

    /**
     * 获取ck
     * @return
     */
    public String getCk(){
        return ck;
    }

    /**
     * 获取时间戳
     * @return
     */
    public String getTime(){
        return this.t;
    }

    public String getSiteCode() {
        return mSiteCode;
    }

    /**
     * The argument order differs from the field order: cookie fills ck and time fills t.
     */
    public void setResultInfo(String passport, String cookie, String time, String siteCode, int resultCode) {
        this.t = time;
        this.passport = passport;
        this.ck = cookie;
        this.mSiteCode = siteCode;
        mResultCode = resultCode;
    }

    @Override
    public String toString() {
        // The result code is left out of this text.
        return "AYLoginResultInfo{" +
                "mSiteCode='" + mSiteCode + '\'' +
                ", t='" + t + '\'' +
                ", passport='" + passport + '\'' +
                ", ck='" + ck + '\'' +
                '}';
    }
}
