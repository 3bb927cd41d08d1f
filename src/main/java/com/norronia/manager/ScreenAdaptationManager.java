/*
 * Detects notched screens on a few phone makers and reports the notch size to the Unity object
 * ScreenAdapation. StartScreenAdapation maps the manufacturer to an AndroidPhoneType and calls
 * that maker's routine. The routine checks for a notch through NotchScreenTool and sends a
 * "first|second" string to the ScreenAdaptation method.
 */
package com.norronia.manager;

import android.content.Context;

import com.norronia.utils.NotchScreenTool;
import com.unity3d.player.UnityPlayer;

// 提供全面屏适配管理
public class ScreenAdaptationManager {
    // ============== Unity3D==============
    private static final String unityObject = "ScreenAdapation"; // 对应的gameobj
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status"; //华为刘海屏全屏显示开关
    private static String LogTag = "ScreenAdapation";

    // ==============Unity3D 相关接口==============
    // 通用回调方法：传递提示信息给Unity
    private static void callUnityFun(String function,String msg)
    {
        // Every message goes to the same game object; only the method name and the text vary.
        UnityPlayer.UnitySendMessage(unityObject, function, msg);
    }

    /**
     * Returns early when NotchScreenTool reports an unsupported version, and the NONE type sends
     * nothing.
     */
    public static void StartScreenAdapation(Context curContext)
    {
        if(!NotchScreenTool.isNotchSupportVersion()) return;
        String manufature = NotchScreenTool.GetManufature();
        AndroidPhoneType phoneType = GetAndroidPhoneType(manufature);
        switch (phoneType)
        {
            case NONE:
                break;
            case HuaWei:
                huaWeiScreenAdaptation(curContext);
                break;
            case XiaoMi:
                xiaomiScreenAdaptation(curContext);
                break;
            case OPPO:
                oppoScreenAdaptation(curContext);
                break;
            case VIVO:
                vivoScreenAdaptation(curContext);
                break;
        }
    }

    // ============== 检查手机类型==============
    public enum AndroidPhoneType
    {
        NONE,
        HuaWei,
        XiaoMi,
        OPPO,
        VIVO,

    }
    /**
     * Matches by case-insensitive substring in a fixed order, and the first hit wins. "Xiaomi"
     * becomes "XIAOMI" and gives XiaoMi, while an unlisted maker gives NONE.
     */
    private static AndroidPhoneType GetAndroidPhoneType(String manufature)
    {
        String upperManufacturer = manufature.toUpperCase();
        if (upperManufacturer.contains("HUAWEI"))
        {
           return AndroidPhoneType.HuaWei;
        }
        else if (upperManufacturer.contains("XIAOMI"))
        {
            return AndroidPhoneType.XiaoMi;
        }
        else if (upperManufacturer.contains("OPPO"))
        {
            return AndroidPhoneType.OPPO;
        }
        else if (upperManufacturer.contains("VIVO"))
        {
            return AndroidPhoneType.VIVO;
        }
        return AndroidPhoneType.NONE;
    }

    // ============== 华为手机全面屏适配==============
    private static void huaWeiScreenAdaptation(Context curContext)
    {
        if (!NotchScreenTool.isNotch_HUAWEI(curContext)) return;
        int []notchSize = NotchScreenTool.getNotchSize_HUAWEI(curContext);
        // Sends the two array entries joined by a bar, so {a, b} becomes "a|b".
        callUnityFun("ScreenAdaptation",notchSize[0] + "|" + notchSize[1]);
    }
    // ============== 小米手机全面屏适配==============
    private static void xiaomiScreenAdaptation(Context curContext)
    {

        if (!NotchScreenTool.isNotch_XIAOMI(curContext)) return;
        int []notchSize = NotchScreenTool.getNotchSize_XIAOMI(curContext);
        callUnityFun("ScreenAdaptation",notchSize[0] + "|" + notchSize[1]);
    }
    // ============== oppo手机全面屏适配==============
    private static void oppoScreenAdaptation(Context curContext)
    {
        if (!NotchScreenTool.isNotch_OPPO(curContext)) return;
        float notchHeight = (float) NotchScreenTool.getNotchHeight(curContext);
        // OPPO and VIVO send a fixed 200 as the first field and the height as a float second, so a
        // height of 80 gives "200|80.0".
        callUnityFun("ScreenAdaptation","200" + "|" + notchHeight);
    }

    // ============== vivo手机全面屏适配==============
    private static void vivoScreenAdaptation(Context curContext)
    {
        if (!NotchScreenTool.isNotch_VIVO(curContext)) return;
        float notchHeight = (float) NotchScreenTool.getNotchHeight(curContext);
        callUnityFun("ScreenAdaptation","200" + "|" + notchHeight);
    }
}
