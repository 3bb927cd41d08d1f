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
    public static List<Activity> listAct = new ArrayList<>();

    public static void addActivity(Activity style) {
        if (!listAct.contains(style)) {
            listAct.add(style);
        }
    }

    public static void removeActivity(Activity style) {
        if (listAct.contains(style)) {
            listAct.remove(style);
        }
    }

    public static void finishAllActivity() {
        for (Activity atyStyle : listAct) {
            if (!atyStyle.isFinishing()) {
                atyStyle.finish();
            }
        }
        listAct.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.init(this);
        LogHelper.init(this);

        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setIsDebugEnabled(true); // 调试模式
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.fullyInitialize();

        // 初始化firebase
        FirebaseApp.initializeApp(APP.this);
    }

}
