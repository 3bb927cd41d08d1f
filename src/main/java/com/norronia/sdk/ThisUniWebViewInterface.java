/*
 * Static helpers in front of UniWebViewInterface that size a web view against the activity's
 * visible display area before creating it. thisInit builds a frame that fills the height and keeps
 * the caller's aspect ratio. On notched screens it shifts the frame right by an estimated notch
 * width. thisSetFrame passes later resizes through unchanged. Notch detection uses DisplayCutout
 * on Android 9 and later, and vendor-specific reflection or feature checks before that.
 */
package com.norronia.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;

import com.onevcat.uniwebview.UniWebViewInterface;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class ThisUniWebViewInterface {
    /*
      初始化
      */
    public static void thisInit(String name, int x, int y, int width, int height) {
        Log.i("unity", String.format("thisInit传入起始坐标--- [x:%d , y:%d]", x, y));
        Log.i("unity", String.format("thisInit传入屏幕宽高--- [w:%d , h:%d]", width, height));

        Rect rect = new Rect();
        UnityPlayer.currentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.bottom stands in for height, so the frame runs from y down to the bottom of the
        // visible area.
        int screenHeight = rect.bottom;// 屏幕高度
        int rectRight = rect.right;
        int left = rect.left;
        int top = rect.top;

        // Scales the requested width by the height ratio, e.g. screenHeight 1080, height 720,
        // width 1280 gives 1.5 × 1280 = 1920.
        int realWidth = (int)((float)screenHeight / height * width);

        // The caller's x is ignored; the frame starts at 0 unless the notch case shifts it.
        int realX = 0;

        if(hasNotchInScreen(UnityPlayer.currentActivity))
        {
            Log.i("unity", "此设备存在刘海屏");
            // Only when the visible area starts at the left edge does the notch need room; a
            // positive left means the system already reserves it.
            if(left <= 0) {
                // The notch width is estimated as 7.5% of the height, e.g. 1080 gives 81, so with
                // left 0 x becomes 81 and the width shrinks from 1920 to 1839.
                int notchWidth = (int)(screenHeight * 0.075f);
                realX = notchWidth - rect.left;
                realWidth -= realX;
            }
        }

        Log.i("unity", String.format("屏幕显示区域  [屏幕高度:%d , 屏幕宽度:%d, 左侧黑边宽度:%d, rect.top:%d]", screenHeight, rectRight, left, top));
        Log.i("unity", String.format("网页展示坐标--- [x:%d , y:%d]", realX, y));
        Log.i("unity", String.format("网页展示宽高--- [w:%d , h:%d]", realWidth, screenHeight));

        // The caller's y is kept, but width and height are the values derived above.
        UniWebViewInterface.init(name, realX, y, realWidth, screenHeight);

    }
    /*
    设置网页框架大小
    */
    public static void thisSetFrame(String name, int x, int y, int width, int height) {
        // Unlike thisInit, no notch or aspect adjustment is applied here.
        UniWebViewInterface.setFrame(name, x,y,width,height);
    }

    // 切刘海屏
    public static boolean hasNotchInScreen(Activity activity)
    {
        // android 9.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // Any reported cutout, whatever its shape or side, counts as a notch.
            DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null)
            {
                return true;
            } else
            {
                return false;
            }
        } else
        {
            // Below Android 9 only four vendors are recognised, compared case-insensitively;
            // others report no notch.
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer.isEmpty())
            {
                return false;
            }
            if (manufacturer.equalsIgnoreCase("HUAWEI"))
            {
                return hasNotchHw(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi"))
            {
                return hasNotchXiaoMi(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo"))
            {
                return hasNotchOPPO(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo"))
            {
                return hasNotchVIVO(activity);
            } else
            {
                return false;
            }
        }
    }


    public static boolean hasNotchVIVO(Context activity)
    {
        try
        {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method ftMethod = ftFeature.getMethod("isFeatureSupport", int.class);
            // The method is static, so the class object passed as the receiver is ignored; any
            // reflection failure falls through to false.
            return (Boolean) ftMethod.invoke(ftFeature, 0x00000020); // 0x00000020表示是否有刘海屏

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean hasNotchOPPO(Context activity)
    {
        // A pure package-manager feature query; no reflection is needed.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchXiaoMi(Context activity)
    {
        try
        {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // Read through reflection because SystemProperties is hidden; a missing property uses
            // the default 0, and only the value 1 counts as a notch.
            return (int) getInt.invoke(systemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasNotchHw(Context activity)
    {
        try
        {
            ClassLoader classLoader = activity.getClassLoader();
            // Loaded through the app's class loader; on devices without this class the exception
            // path returns false without logging.
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e)
        {
            return false;
        }
    }
}
