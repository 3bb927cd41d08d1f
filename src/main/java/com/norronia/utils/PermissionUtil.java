/*
 * Checks and requests the two external-storage runtime permissions for an activity and guides the
 * user when they are refused. InitStorage collects the missing ones into a shared static list and
 * requests them with necessary_RequestCode. StorageRightsTip takes the arguments of a
 * permission-result callback, re-checks each storage permission, and opens either a re-request
 * dialog or a dialog offering exit or the app settings screen. Once both are granted, it requests
 * the overlay-window permission with code 111. The remaining public methods are standalone checks
 * over a given permission or result array.
 */
package com.norronia.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请帮助类
 */
public class PermissionUtil {

    // 申请必要权限及从设置界面返回时使用的请求码
    public static int necessary_RequestCode = 99990;
    /**
     * The set checked by InitStorage, StorageRightsTip and getNecessaryPermissionsState; every
     * entry needs a key in both message maps below.
     */
    private static String[] necessary_Permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Shared across calls and cleared at the start of each InitStorage call, so it holds only the
     * result of the latest check.
     */
    private static List<String> missingPermissions = new ArrayList<String>();
    /**
     * The dialog code calls toString on the lookup result, so a permission with no entry here
     * would throw a NullPointerException.
     */
    private static Map rationaleMessages = new HashMap() {
        {
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"无访问照片、媒体内容和文件权限,游戏无法正常运行");
            put(Manifest.permission.READ_EXTERNAL_STORAGE,"无访问照片、媒体内容和文件权限,游戏无法正常运行");
        }
    };

    /**
     * Same key rule as rationaleMessages; this text is used by the exit-or-settings dialog.
     */
    private static Map settingsPromptMessages = new HashMap() {
        {
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"无访问照片、媒体内容和文件权限,游戏无法正常运行,是否前往设置?");
            put(Manifest.permission.READ_EXTERNAL_STORAGE,"无访问照片、媒体内容和文件权限,游戏无法正常运行,是否前往设置?");
        }
    };

    /*
     * 是否有拒绝且不在询问的权限,拒绝且不在询问后权限申请无效,需弹出提示引导用户手动开启该权限
     * */
    public static boolean ShouldShowRequestPermissionRationale(Activity activity,final String[] permission)
    {
        // A null activity is reported as "no blocked permission" rather than failing.
        if(activity == null)
            return  false;

        // Below API 23 permissions are granted at install, so there is no runtime state to inspect
        // and the method falls through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i=0;i < permission.length; ++i ) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity.getApplicationContext(),permission[i]))
                {
                    // Returns on the first permission that is not granted and has no rationale.
                    // This is the state after "don't ask again", but also for a permission never
                    // requested yet.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission[i]) == false)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any entry is not granted; an empty results array gives false.
     */
    public static boolean RequestFaild(int[] grantResults)
    {
        for(int i=0;i<grantResults.length;i++)
        {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }

    public static boolean getPermissionsState(Activity activity,final String[] permissions)
    {
        // Stops at the first permission that is not granted; an empty array gives true.
        for(int i = 0; i < permissions.length; ++i )
        {
            String permission = permissions[i];
            if(PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity.getApplicationContext(), permission))
                return false;
        }
        return true;
    }

    public static boolean getNecessaryPermissionsState(Activity activity)
    {
        return getPermissionsState(activity,necessary_Permissions);
    }

    // 存储权限检测
    public static boolean InitStorage(Activity activity) {
        missingPermissions.clear();
        for(int i=0;i<necessary_Permissions.length;i++)
        {
            String str = necessary_Permissions[i];
            if(PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity.getApplicationContext(),str))
            {
                missingPermissions.add(str);
            }
        }
        if(missingPermissions.size() > 0)
        {
            // Only the missing permissions are requested. A false return means the answer arrives
            // later through the permission-result callback with necessary_RequestCode.
            ActivityCompat.requestPermissions(activity,missingPermissions.toArray(new String[missingPermissions.size()]),necessary_RequestCode);
            return false;
        }
        return true;
    }

    // 存储权限，请求回调
    public static void StorageRightsTip(Activity activity, int requestCode, String[] permission, int[] grantResults) {
        // Results for other codes, including the overlay request with code 111, are ignored here.
        if (requestCode == necessary_RequestCode) {
            for(int i=0;i<necessary_Permissions.length;i++)
            {
                String str = necessary_Permissions[i];
                if(PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity.getApplicationContext(),str))
                {
                    // True means the user refused but can still be asked, so a normal re-request
                    // works. False means the system will no longer show its prompt, so only the
                    // settings screen can grant the permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, str)) {
                        // 提示用户重新申请权限
                        showRequestAgainDialog(activity,necessary_RequestCode,str);
                        Log.i("unity","拒绝了权限请求:"+str);
                    }
                    else
                    {
                        // 拒绝，并不在提示，提示用户前往设置
                        showGoToSettingsDialog(activity,necessary_RequestCode , str);
                        Log.i("unity","拒绝了权限请求，并设置了下次不提示:"+str);
                    }
                    // Handles only the first denied permission so that one dialog is shown at a
                    // time. For example, if both are denied, only WRITE_EXTERNAL_STORAGE is
                    // handled now, and the re-request's result comes back here to handle the next
                    // one.
                    return;
                }
            }
            // Reached only when every storage permission is granted.
            int hasWindowPermission = ActivityCompat.checkSelfPermission(activity.getApplicationContext(),Manifest.permission.SYSTEM_ALERT_WINDOW);
            Log.i("unity","悬浮窗权限状态:"+hasWindowPermission);
            if(hasWindowPermission != PackageManager.PERMISSION_GRANTED)
            {
                Log.i("unity","申请悬浮窗权限:");
                ActivityCompat.requestPermissions(activity,new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW},111);
            }
        }
    }

    private static void showRequestAgainDialog(final Activity activity,final int requestCode,final String permission){
        // Lookup keyed by the single denied permission passed in.
        String msg = rationaleMessages.get(permission).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示").setMessage(msg);

        // Re-requests just this permission with the same request code, so its result comes back
        // through StorageRightsTip.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击“确认”后重新申请权限
                ActivityCompat.requestPermissions(activity,new String[] {permission},requestCode);
            }
        });

        builder.show();
    }

    // 无法开启权限提示
    private static void showGoToSettingsDialog(final Activity activity, final int requestCode, final String permission){
        String msg = settingsPromptMessages.get(permission).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示").setMessage(msg);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends both the activity and the whole process.
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转到应用设置界面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                // Uses necessary_RequestCode, so the return from the settings screen arrives in
                // the activity's result callback with that code.
                activity.startActivityForResult(intent,requestCode);
            }
        });
        builder.show();
    }
}
