/*
 * Handles package-replaced broadcasts. When the broadcast's data string equals the static
 * gamePackName, it recursively deletes the app's external files directory. deleteFF walks the tree
 * depth-first, deleting children before their folder, and logs failures instead of throwing.
 */
package com.norronia.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class PackageBroadCastReceiver extends BroadcastReceiver {
     /**
      * Compared against intent.getDataString(), which for this broadcast has the form
      * "package:<name>", so the stored value must include that prefix to match.
      */
     public static String gamePackName = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Tag","[java sdk msg] revice broadcast！"+intent.getAction());
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
            String receivePackageName = intent.getDataString();
            Log.d("Tag","[java sdk msg] 覆盖安装！"+receivePackageName);
            if(gamePackName.equals(receivePackageName)){
                //清除外部存储目录中的文件
                DeleteExternalFile(context);
            }
        }
    }
    public void DeleteExternalFile(Context context){
        File file = context.getExternalFilesDir(null);
        deleteFF(file);
    }
    // 删除文件，或文件夹及其中的文件
    public static void deleteFF(File f){
        // A null directory from getExternalFilesDir, or a null listFiles result, throws a
        // NullPointerException here, which the catch only logs.
        try{
            if (f.exists()) {//判断是否存在
                if (f.isFile()) {//判断是否是文件
                    f.delete();//删除文件
                } else if (f.isDirectory()) { // 判断是否是文件夹
                    File[] files = f.listFiles();//调用系统方法文件数组
                    for (int i = 0; i < files.length; i++) {
                        deleteFF(files[i]);
                    }
                }
                // Runs for files and directories alike; a directory is deleted only after its
                // children, since File.delete fails on a non-empty directory.
                f.delete();
                Log.d("Tag","[java sdk msg] 删除File文件夹！\n");
            } else {
                Log.d("Tag","[java sdk msg] 所删除的文件不存在！\n");
            }
        }catch (Exception e){
            Log.d("Tag","[java sdk msg] unable to delete the folder!");
        }
    }
}
