/*
 * Sends game analytics events to both the Facebook App Events logger and Firebase Analytics. Most
 * methods build a Bundle of shared context and send it under a Facebook event name. That context
 * is the content id from UserInfo, the game code, and the search string and max rating from
 * RoleInfo. They then send a separate, usually parameterless, Firebase event under its own name.
 * Nothing is cached: each call asks the libraries for a logger or analytics instance with the
 * given Context. Purchases go only to Facebook, priced in USD.
 */
package analytics.tracker;

import app.sdk.core.base.BaseRequest;
import sdk.internal.core.util.LogHelper;
import app.sdk.core.model.OrderInfo;
import app.sdk.core.model.RoleInfo;
import app.sdk.core.model.UserInfo;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import support.app.AppHelper;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * 统计功能
 */
public class AnalyticsTracker extends BaseRequest {
	
	/**
	 * Created lazily by getInstance with no locking; the class holds no other state.
	 */
	public static AnalyticsTracker instance = null;

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new  AnalyticsTracker();
		}
		return instance;
	}

	/**
	 * 记录消费
	 * @param context 上下文
	 * @param price 金额
	 */
	public void logPurchaseWithMap(Context context, String price, Map params) {

		// The params map is ignored; only the price reaches the purchase log.
		logPurchase(context, price);
	}


	public final void logPurchase(Context context, String price){
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		Bundle parameters = new Bundle();
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,
				UserInfo.getContentId());
		parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, AppHelper.getGameCode());
		parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, RoleInfo.getSearchString());
		parameters.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, RoleInfo.getMaxRatingValue());
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,
				OrderInfo.getInstance().getContentType());
		// price must be a decimal string such as 4.99. BigDecimal throws NumberFormatException for
		// anything else, and nothing here catches it.
		logger.logPurchase(new BigDecimal(price), Currency.getInstance("USD"),
				parameters);
	}

	public void logPurchaseSimple(Context context, String price) {
		logPurchaseWithMap(context, price, null);
	}


	/**
	 * Writes the event name to the SDK log, then sends the event to both services with the same
	 * bundle, which may be null.
	 */
	public void logAllEvents(Context context, String eventName, Bundle bundle){
		LogHelper.log(eventName);
		logFacebookEvent(context, eventName, bundle);
		logFirebaseEventWithBundle(context, eventName, bundle);
	}
	
	/**
	 * 记录完成教程
	 * @param context 上下文
	 */
	public void logTutorialComplete(Context context) {
		String eventName = "fb_mobile_tutorial_completion";

		Bundle parameters = new Bundle();
		parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, AppHelper.getGameCode());
		parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, RoleInfo.getSearchString());
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, UserInfo.getContentId());
		parameters.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, RoleInfo.getMaxRatingValue());

		logFacebookEvent(context, eventName, parameters);
		logFirebaseEvent(context, "tutorial_complete");
	}

	/**
	 * 记录完成成就
	 * @param context 上下文
	 */
	public void logAchievementUnlocked(Context context) {
		String eventName = "fb_mobile_achievement_unlocked";

		Bundle parameters = new Bundle();

		parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, AppHelper.getGameCode());

		logFacebookEvent(context, eventName, parameters);

		// Passing null here has the same effect as calling logFirebaseEvent with this name.
		logFirebaseEventWithBundle(context, "unlock_achievement", null);
	}

	/**
	 * 记录登陆
	 * @param context 上下文
	 */
	public void logLogin(Context context) {

		// A null context ends the call before any logger is created.
		if(context==null){
			return;
		}

		// On the Facebook side, a login reuses this achievement event name with the full context
		// bundle; Firebase receives the login event.
		String eventName = "fb_mobile_achievement_unlocked";
		Bundle parameters = new Bundle();
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, UserInfo.getContentId());
		parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, AppHelper.getGameCode());
		parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, RoleInfo.getSearchString());
		parameters.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, RoleInfo.getMaxRatingValue());

		logFacebookEvent(context, eventName, parameters);

		logFirebaseEventWithBundle(context, "login", null);
	}

	/**
	 * 记录注册
	 * @param context 上下文
	 */
	public void logCompleteRegistration(Context context) {
		String eventName = "fb_mobile_complete_registration";
		Bundle parameters = new Bundle();
		parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, AppHelper.getGameCode());
		parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, RoleInfo.getSearchString());
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, UserInfo.getContentId());
		parameters.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, RoleInfo.getMaxRatingValue());

		logFacebookEvent(context, eventName, parameters);
		// sign_up is the Firebase counterpart of the Facebook registration event.
		logFirebaseEventWithBundle(context, "sign_up", null);
	}


	/**
	 * Routes through logAllEvents with no parameters, so the name is also written to the SDK log.
	 */
	public void logEvent(Context context, String eventName) {
		logAllEvents(context, eventName, null);
	}

	public void logLevelAchieved(Context context, String level) {
		try{
			String eventName = "fb_mobile_level_achieved";
			Bundle parameters = new Bundle();
			parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, UserInfo.getContentId());
			parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
			logFacebookEvent(context, eventName, parameters);

			Bundle firebaseParameters = new Bundle();
			// level must parse as a whole number; for example, 12 becomes 12L. For a value like
			// 12a, Long.valueOf throws after the Facebook event has already been sent. The catch
			// only prints the trace, so Firebase gets nothing.
			firebaseParameters.putLong("level", Long.valueOf(level));
			logFirebaseEventWithBundle(context, "level_up", firebaseParameters);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 点击加入车
	 *
	 * @param context 上下文
	 */
	public void logAddToCart(Context context) {

		String eventName = "fb_mobile_add_to_cart";

		Bundle parameters = new Bundle();

		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, UserInfo.getContentId());
		parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, AppHelper.getGameCode());
		parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, RoleInfo.getSearchString());
		parameters.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, RoleInfo.getMaxRatingValue());
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,
				OrderInfo.getInstance().getContentType());

		logFacebookEvent(context, eventName, parameters);
		logFirebaseEvent(context, "add_to_cart");
	}



	/**
	 * A null bundle uses the name-only overload, so callers may pass null.
	 */
	public void logFacebookEvent(Context context, String eventName, Bundle parameters){
		if(parameters==null){
			AppEventsLogger.newLogger(context).logEvent(eventName);
		}else{
			AppEventsLogger.newLogger(context).logEvent(eventName, parameters);
		}
	}

	public void logFirebaseEvent(Context context, String eventName){
		FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
	}

	public void logFirebaseEventWithBundle(Context context, String eventName, Bundle params){
		FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
	}
}
