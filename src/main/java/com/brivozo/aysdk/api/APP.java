/*
 * Application subclass that sets up the helper, logging, Facebook and Firebase libraries at
 * process start and keeps a static list of open activities that can be finished together.
 */
package com.brivozo.aysdk.api;

import support.app.AppHelper;
import sdk.internal.core.util.LogHelper;

import android.app.Activity;
import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.FirebaseApp;
import com.brivozo.aysdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK Application
 */
public class APP extends Application {
    /**
     * add skips duplicates, and finishAllActivity finishes each entry that is not already
     * finishing and then empties the list.
     */
    public static List<Activity> listAct = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!listAct.contains(activity)) {
            listAct.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (listAct.contains(activity)) {
            listAct.remove(activity);
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : listAct) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        listAct.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.init(this);
        LogHelper.init(this);

        // Facebook is configured with debug output, app-event logging and the app id from the
        // facebook_app_id string resource before fullyInitialize is called.
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setIsDebugEnabled(true); // 调试模式
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.fullyInitialize();

        // 初始化firebase
        FirebaseApp.initializeApp(APP.this);
    }

}
