package com.norronia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.norronia.sdk.ThisUniWebViewInterface;

import java.lang.reflect.Method;

/**
 * Notch (cut-out) checks per maker; the checks themselves are ThisUniWebViewInterface's.
 */
public class NotchScreenTool {

    /**
     * The makers' notch screens came with Android 8.0.
     */
    public static boolean isNotchSupportVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isNotch(Activity activity) {
        return ThisUniWebViewInterface.hasNotchInScreen(activity);
    }

    public static String GetManufature() {
        return Build.MANUFACTURER;
    }

    public static boolean isNotch_HUAWEI(Context context) {
        return ThisUniWebViewInterface.hasNotchHw(context);
    }

    public static boolean isNotch_XIAOMI(Context context) {
        return ThisUniWebViewInterface.hasNotchXiaoMi(context);
    }

    public static boolean isNotch_OPPO(Context context) {
        return ThisUniWebViewInterface.hasNotchOPPO(context);
    }

    public static boolean isNotch_VIVO(Context context) {
        return ThisUniWebViewInterface.hasNotchVIVO(context);
    }

    /**
     * Width and height of the notch in pixels, from Huawei's HwNotchSizeUtil; {0, 0} elsewhere.
     */
    public static int[] getNotchSize_HUAWEI(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = util.getMethod("getNotchSize");
            return (int[]) get.invoke(util);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /**
     * Width and height of the notch in pixels, from MIUI's dimensions notch_width and notch_height.
     */
    public static int[] getNotchSize_XIAOMI(Context context) {
        return new int[]{systemDimension(context, "notch_width"), systemDimension(context, "notch_height")};
    }

    /**
     * The notch's height: the status bar's height, which the makers size to cover it.
     */
    public static int getNotchHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
