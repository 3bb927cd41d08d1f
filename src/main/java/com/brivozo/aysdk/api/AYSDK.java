/*
 * Public entry point the game calls for login, payment, analytics events, role reporting, review,
 * Facebook sharing and logout. Most methods log the call and forward it to a helper. Login, pay
 * and share first store the caller's listener in SdkListeners, where the activity they start picks
 * it up. Payment is guarded by a pay-enabled flag in SessionManager; the flag is cleared before
 * AYPayActivity starts and set again when that activity is destroyed, or by a call arriving more
 * than 30 seconds after the last accepted one.
 */
package com.brivozo.aysdk.api;

import app.sdk.core.model.RoleInfo;
import sdk.internal.core.data.SessionManager;
import analytics.tracker.AnalyticsTracker;
import support.app.AppHelper;
import app.sdk.listeners.SdkListeners;
import sdk.internal.core.module.review.ReviewHelper;
import sdk.internal.core.util.LogHelper;
import sdk.internal.core.util.LogoutHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivozo.aysdk.acitivity.login.AYAutoLoginActivity;
import com.brivozo.aysdk.acitivity.pay.AYPayActivity;
import com.brivozo.aysdk.acitivity.share.FacebookShareActivity;

/**
 * 对外所有接口地址
 *
 */

public class AYSDK {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static AYSDK instance;

    /**
     * Time of the last pay call that passed the gate; it is static, so every instance shares it.
     */
    public static long mLastClickTime;

    /**
     * 30 000 ms, the time after which a new pay call reopens a closed gate.
     */
    public final long timeInterval = 30 * 1000;

    public static AYSDK getInstance() {
        if (instance == null) {
            instance = new AYSDK();
        }
        return instance;
    }


    /**
     * 事件提交
     *
     * @param eventName 事件名称
     */
    public void addEvent(Activity activity, String eventName) {
        AnalyticsTracker.getInstance().logEvent(activity, eventName);
    }

    /**
     * CP调用登录方法
     * <p>
     *
     * @param activity 调用登录方法的当前activity
     * @param listener SDK处理完毕后的登录结果回调
     */
    public void aySDKLogin(Activity activity, IAyLoginListener listener) {

        LogHelper.log("CP Call login method");
        AnalyticsTracker.getInstance().logEvent(activity, "SDKLogin");
        // The listener is kept in SdkListeners because the activity is started by an Intent, which
        // cannot carry a listener object.
        SdkListeners.getInstance().setLoginListener(listener);
        Intent intent = new Intent(activity, AYAutoLoginActivity.class);

        activity.startActivity(intent);
    }

    /**
     * CP调用支付
     *
     * @param listener 注册充值的监听器
     * @param itemCode 购买的商品id
     * @param param    透传参数
     */
    public void aySDKPay(Activity activity, IAYExchangeListener listener, String itemCode, String param) {

        LogHelper.log("cp call sdk pay method param:" + itemCode);
        long currentTimeMillis = System.currentTimeMillis();
        // The flag is false while a payment activity is running.
        boolean isPayEnabled = SessionManager.getInstance().isPayEnabled();
        if (isPayEnabled) {
            AnalyticsTracker.getInstance().logAddToCart(activity);
            // Session state from any earlier payment is reset before the flag is cleared and the
            // new pay activity starts.
            SessionManager.getInstance().reset();
            SessionManager.getInstance().setPayEnabled(false);

            mLastClickTime = System.currentTimeMillis();
            SdkListeners.getInstance().setExchangeListener(listener);

            Intent intent = new Intent(activity, AYPayActivity.class);
            //传递参数
            Bundle bundle = new Bundle();
            bundle.putString("itemCode", itemCode);
            bundle.putString("param", param);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            // Example: an accepted call at t = 0 s and another at t = 20 s gives 20 000 ≤ 30 000,
            // so the toast is shown. A call at t = 31 s gives 31 000 > 30 000, so the flag is set
            // and the method recurses into the enabled branch.
            if (currentTimeMillis - mLastClickTime > timeInterval) {
                SessionManager.getInstance().setPayEnabled(true);
                aySDKPay(activity, listener, itemCode, param);
                return;
            }
            Toast.makeText(activity, "Please try again later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 角色创建,每次用户创建角色以后，都需要调用
     *
     * @param serverCode 区服
     * @param roleId     角色ID
     * @param roleName   角色名
     * @param level      角色等级
     */
    public void createRole(Activity activity, String serverCode, String level, String roleId, String roleName) {
        LogHelper.log("CP Call createRole method param: serverCode : "
                + serverCode + " level : " + level + " roleId : " + roleId + " roleName : " + roleName);
        // Logs a registration event, then reuses saveServerInfo, which stores the role and also
        // logs a login event.
        AnalyticsTracker.getInstance().logCompleteRegistration(activity);
        saveServerInfo(serverCode, level, roleId, roleName);

    }

    /**
     * 游戏事件提交，角色升级，刷怪，注册等
     *
     * @param eventName 事件名称
     */
    public void submitEvent(Activity activity, String eventName) {
        LogHelper.log("CP Call  submitEvent method param: " + eventName);
        AnalyticsTracker.getInstance().logEvent(activity, eventName);
    }

    /**
     * 带参数的游戏事件提交
     *
     * @param eventName
     * @param bundle
     */
    public void submitEvent(Activity activity, String eventName, Bundle bundle) {
        LogHelper.log("CP Call  submitEvent method param: " + eventName);
        AnalyticsTracker.getInstance().logAllEvents(activity, eventName, bundle);
    }

    /**
     * 玩家升级的时候调用
     *
     * @param level
     */
    public void upLevel(Activity activity, String level) {
        LogHelper.log("CP Call upLevel method param: " + level);
        // Only the level is updated in RoleInfo here; the other role fields keep the values
        // saveServerInfo stored.
        RoleInfo.setLevel(level);
        AnalyticsTracker.getInstance().logLevelAchieved(activity, level);
    }


    /**
     * 角色信息上报，每次选角色进入游戏以后，都需要上报一次
     *
     * @param serverCode 区服
     * @param roleId     角色id
     * @param roleName   角色名称
     * @param level      角色等级
     */
    public void saveServerInfo(String serverCode, String level, String roleId, String roleName) {

        LogHelper.log("CP Call  saveServerInfo method"
                + "param: serverCode : " + serverCode + " level : " + level + " roleId : " + roleId + " roleName : " + roleName);

        RoleInfo.setLevel(level);
        RoleInfo.setRoleId(roleId);
        RoleInfo.setRoleName(roleName);
        RoleInfo.setServerCode(serverCode);
        // The login event is logged with the application context, so this method needs no
        // activity.
        AnalyticsTracker.getInstance().logLogin(AppHelper.getAppContext());
    }

    /**
     * 弹出谷歌评论框的调用
     *
     * @param activity
     */
    public void startReview(Activity activity) {

        LogHelper.log("CP Call  startReview method");
        new ReviewHelper().launch(activity);
    }

    /**
     * FB图片分享
     *
     * @param imagePath
     */
    public void fbShareImage(Activity activity, String imagePath, IAyFacebookShareListener listener) {
        SdkListeners.getInstance().setFacebookShareListener(listener);
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        // "ShareType" selects the path in FacebookShareActivity: "image" shares imagePath, and any
        // other value shares the link.
        intent.putExtra("ShareType", "image");
        intent.putExtra("imagePath", imagePath);
        activity.startActivity(intent);
    }

    /**
     * FB链接分享
     *
     * @param link
     */
    public void fbShareLink(Activity activity, String link, IAyFacebookShareListener listener) {
        SdkListeners.getInstance().setFacebookShareListener(listener);
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra("ShareType", "url");
        intent.putExtra("link", link);
        activity.startActivity(intent);
    }

    /**
     * 注销方法
     */
    public void logout() {
        LogHelper.log("CP Call  logout method");
        // LogoutHelper runs with the application context and the argument false.
        new LogoutHelper(AppHelper.getAppContext()).execute(false);
    }

    /**
     * 教程完成方法
     */
    public void tutorialCompletion(Activity activity) {
        LogHelper.log("CP Call  tutorialCompletion method");
        AnalyticsTracker.getInstance().logTutorialComplete(activity);
    }


}
