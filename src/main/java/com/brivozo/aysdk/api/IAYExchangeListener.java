package com.brivozo.aysdk.api;

/**
 * CP调用充值的监听类
 *
 */
public interface IAYExchangeListener {

    //支付成功后回调
    void paymentSuccess();

}
