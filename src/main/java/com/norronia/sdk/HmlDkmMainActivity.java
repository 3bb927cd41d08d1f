/*
 * Hosts the Unity player and links game script to the AYSDK platform SDK. Its public methods take
 * requests such as login, payment, role upload, clipboard, screenshot, battery and notch queries.
 * Results go back through UnitySendMessage to the SDKGameObject object as key=value strings joined
 * by RequestParams. onCreate covers the player with a splash image until hideSplash removes it,
 * starts battery tracking, and runs initSDK once, which at once sends fixed channel ids to Unity.
 * The back key is forwarded to Unity, while a confirm dialog and a process exit are offered as
 * separate calls.
 */
package com.norronia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brivozo.aysdk.R;
import com.brivozo.aysdk.api.AYLoginResultInfo;
import com.brivozo.aysdk.api.AYSDK;
import com.brivozo.aysdk.api.IAYExchangeListener;
import com.brivozo.aysdk.api.IAyLoginListener;
import com.norronia.manager.PhotoManager;
import com.norronia.manager.ScreenAdaptationManager;
import com.norronia.utils.NotchScreenTool;
import com.norronia.utils.PermissionUtil;
import com.norronia.utils.SimulatorUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HmlDkmMainActivity extends UnityPlayerActivity {

    private final String TAG = "HmlDkmMainActivity";
    private final String unityObject = "SDKGameObject";         // unity SDK的物体


    private ImageView bgView = null;                          // 启动图

    private boolean isInitSuccess = false;                     // 是否初始化成功

    private BroadcastReceiver batteryChangedReceiver;          // 电量广播回调
    private float batteryLevel = 1;                            // 当前电量百分比

    // 判断是否存在 必须权限  START
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private boolean notchChecked = false;           // 是否已经获取刘海屏相关数据
    private boolean isNotch = false;                // 设备机型是否是刘海屏
    // 判断是否存在 必须权限  END

    // ---------------- SDK方法 BEGIN --------------------

    // 用于SDK的打印日志
    private void printMsg(String tag, String msg) {
        String prefixStr = "[java sdk msg] ";
        String printStr = prefixStr + tag + " " + msg;
        // Every SDK log line goes under TAG with a fixed prefix, e.g. "[java sdk msg] initSDK
        // start init true".
        Log.d(TAG, printStr);
    }

    /**
     * 调用unity方法
     * @param method_name
     * @param msg
     */
    private void callUnityFun(String method_name, String msg) {
        // Unity receives only a string, so structured results are flattened first, usually through
        // RequestParams.
        UnityPlayer.UnitySendMessage(unityObject, method_name, msg);
    }

    /**
     * 创建时调用
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags must be set before content is added, so they come before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // 启动图
        bgView = new ImageView(this);
        // mUnityPlayer is set up by the parent's onCreate, so the splash can only be attached
        // after that call; it stays on top until hideSplash runs.
        bgView.setImageResource(R.drawable.ay_splash);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        mUnityPlayer.addView(bgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 初始化权限
        PermissionUtil.InitStorage(this);
        // 注册监听电量广播
        registerReceiver(batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    // Casting level first makes this float division, e.g. level 45 and scale 100
                    // give 0.45. If scale is missing it stays 0, and the result is Infinity or NaN
                    // instead of an exception.
                    batteryLevel = (float) level / scale;
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Runs after the receiver is registered; a later call to the public initSDK only logs.
        initSDK();
    }

    /**
     * unity 授权检测
     */
    public boolean CheckNecessaryPermission() {
        return PermissionUtil.getNecessaryPermissionsState(this);   // 授权检测
    }

    /**
     * 关闭闪屏 隐藏闪屏
     */
    public void hideSplash() {
        // A second call after removal does nothing.
        if(bgView == null) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                printMsg("关闭健康公告", "");
                // Checked again inside the runnable because two calls can both post before either
                // runs; the second one then finds null and removes nothing.
                if (bgView != null) {
                    mUnityPlayer.removeView(bgView);
                }
                bgView = null;
            }
        });

    }

    /**
     * 屏幕适配
     */
    public void ScreenAdaptation() {
        ScreenAdaptationManager.StartScreenAdapation(this);
    }

    /**
     * 查询机型是否是异型屏(刘海屏或打孔屏)
     * true表示是异型屏，false表示不是异形屏。
     */
    public boolean IsScerrnAdaptation() {
        // The result is cached only after a supported-version check, so on unsupported versions
        // the version test repeats on each call and the answer is always false.
        if(!notchChecked) {
            //1.首先查看是否可以：如果不可以就默认不能为一个刘海屏
            if (!NotchScreenTool.isNotchSupportVersion()) {
                return false;
            }

            isNotch = NotchScreenTool.isNotch(this);
            notchChecked = true;
        }
        return isNotch;
    }

    // Activity状态主动调用 BEGIN
    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; without it the activity would stay
        // referenced by the receiver.
        unregisterReceiver(batteryChangedReceiver);
        super.onDestroy();
    }
    // Activity状态主动调用 END

    // 当权限状态更改回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both handlers get the same results, and each decides for itself which request codes
        // concern it.
        PhotoManager.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.StorageRightsTip(this, requestCode, permissions, grantResults);

    }

    // 选择图片返回
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes that PhotoManager recognizes are passed on; other results stop at the
        // parent's handling.
        if (PhotoManager.GetInstance().isPhoto(requestCode)) {
            PhotoManager.GetInstance().DealWithPhotoResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both press and release, so the default handling never sees
        // it, and onBackPressed fires once per press, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public void onBackPressed(){
        printMsg("onBackPressed","");
        // No native action follows; Unity decides, for example by calling isBackPressed to show
        // the confirm dialog.
        callUnityFun("onBackPressed", "true");
    }

    // 是否是模拟器
    public boolean IsSimulator() {
        return SimulatorUtil.isSimulator(this);
    }

    public void isBackPressed() {
        printMsg("isBackPressed", "");
        // Confirming leads to exitGame; cancelling only closes the dialog and the game keeps
        // running.
        new AlertDialog.Builder(this)
                .setTitle("退出遊戲")
                .setMessage("是否退出遊戲?")
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void exitGame() {
        printMsg("exitGame!", "");
        // The activity is finished first, and then the whole process is ended.
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void initSDK() {
        printMsg("initSDK start init","");

        // Makes initialisation idempotent: channel ids are sent to Unity at most once per activity
        // instance.
        if(this.isInitSuccess) {
            printMsg("SDK 已初始化", "true");
            return;
        }
        printMsg("initSDK start init","true");
        getChannelIds();
        this.isInitSuccess = true;
    }

    public void getChannelIds() {
        printMsg("gameId: " + "0" + " gamePkg: " + "0" + " sdkPartnerid: " + "0" + " serviceFlag: " + "6001",  "");
        RequestParams params = new RequestParams();
        params.addParameter("GameId","0");
        params.addParameter("GamePkg","0");
        params.addParameter("SDKPartnerid","0");
        params.addParameter("ServiceFlag","6001");
        // Unity receives "GameId=0&GamePkg=0&SDKPartnerid=0&ServiceFlag=6001"; all values are
        // fixed here.
        callUnityFun("RecChannelIds", params.toString());
    }


    public void loginSDK() {
        printMsg("请求登录... 等等返回", "");
        // The result arrives later and asynchronously as a RecLoginMsg message to Unity, not as a
        // return value.
        onLogin(this);
    }

    public void logutSDK() {
        printMsg("调用SDK 登出方法 logout", "");
        // onLogout also starts a new login, so Unity should expect another RecLoginMsg.
        onLogout();
    }

    // 是否有客服中心
    public boolean hasCustomersericeCenter() {
        return true;
    }

    // 打开客服中心
    public void openCustomerserviceCenter() {
    }

    // 支付 指定的游戏金额
    public void payment(String payDataStr) throws JSONException {
        printMsg("支付接口 ", payDataStr);

        // unity提交支付
        JSONObject object = new JSONObject(payDataStr);
        String orderId = object.optString("orderId");
        String productId = object.optString("productId");
        String productName = object.optString("productName");
        String productDesc = object.optString("productDesc");
        String serverId = object.optString("serverId");
        String serverName = object.optString("serverName");
        String roleId = object.optString("roleId");
        String roleName = object.optString("roleName");
        int roleLv = object.optInt("roleLv");
        double price = object.optDouble("price");
        String exStr = object.optString("exStr");

        // Only productId and exStr reach the SDK; the other parsed fields stay local.
        AYSDK.getInstance().aySDKPay(this, new IAYExchangeListener() {
            @Override
            public void paymentSuccess() {

            }
        }, productId,exStr);
    }

    // 上传角色信息 type=1 创建角色 type=2进入游戏 type=3角色升级
    public void uploadRoleMsg(int type, String roleId, String roleName, int roleLv, String serverId, String serverName, String time) {
        // 上传角色数据
        if (type == 1) {
            printMsg("上传创建角色","true");
            // Server ids get the "aysj" prefix, e.g. serverId "12" becomes "aysj12", and the level
            // is sent as text, e.g. 35 becomes "35".
            AYSDK.getInstance().createRole(this,"aysj" + serverId,roleLv+"",roleId,roleName);
        } else if (type == 2) {
            printMsg("上传角色进入游戏", "true");
            AYSDK.getInstance().saveServerInfo("aysj" + serverId, roleLv+"", roleId, roleName);
        } else if (type == 3) {
            printMsg("上传角色升级", "true");
            // Level-ups send only the new level; role and server are not repeated.
            AYSDK.getInstance().upLevel(this,roleLv+"");
        }
    }

    public void uploadRoleInfo(String jsonStr) throws JSONException {
        JSONObject object = new JSONObject(jsonStr);
        // A missing type reads as 0, which matches no branch, so nothing is uploaded.
        int type = object.optInt("type");
        String roleId = object.optString("roleId");
        String roleName = object.optString("roleName");
        int roleLv = object.optInt("roleLv");
        String serverId = object.optString("serverId");
        String serverName = object.optString("serverName");
        String time = object.optString("time");
        String fightScore = object.optString("fightScore");

        // 上传角色数据
        if (type == 1) {
            printMsg("上传创建角色","true");
            AYSDK.getInstance().createRole(this,"aysj" + serverId,roleLv+"",roleId,roleName);
        } else if (type == 2) {
            printMsg("上传角色进入游戏", "true");
            AYSDK.getInstance().saveServerInfo("aysj" + serverId, roleLv+"", roleId, roleName);
        } else if (type == 3) {
            printMsg("上传角色升级", "true");
            AYSDK.getInstance().upLevel(this,roleLv+"");
        }
    }

    // 进入游戏按钮
    public void ClickEnterGameButton() {
    }

    // 打开检测页面
    public void openIdCheck() {
    }

    // 版本更新
    public void CheckUpdate(int version){
    }

    // unity 开始安装资源文件
    public void CheckUnzip(int version) {
    }

    // 开始服务器的下拉列表
    public void GameServerSelect(){
    }

    // unity 游戏截屏
    public void gameCapturer(){
        // The fixed name means each capture overwrites the previous one in app-internal storage.
        String savePath = getFilesDir().getPath() + File.separator + "capturer.png";
        Log.d("HMLMainActivity", "gameCapturer begin : " + savePath);

        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);  //开启截屏
        view.buildDrawingCache();       //生成当前View视图的截图缓存
        // The bitmap is built from the decor view's drawing cache, so it holds what the window
        // last drew, splash included if it is still shown.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());       //可把截取到的View视图保存到Bitmap中，然后调用Bitmap的 compress() 方法把截屏的内容保存在特定路径的png文件中：
        if (null != bmp) {
            try {
                File file = new File(savePath);
                // try-with-resources closes the stream even if compress fails; the outer catch
                // only logs, so Unity gets no error.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                printMsg("gameCapturer finsh : " + savePath,"");
            } catch (Exception e) {
                printMsg("gameCapturer : " + e.toString(),"");
            }
        }
    }

    // unity 复制到剪切板
    public static ClipboardManager clipboard;
    public void copyTextToClipboard (final String value) throws Exception{
        // Unity may call in on a thread without a Looper, and getting the clipboard service there
        // can need one, so one is prepared first.
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        // The manager is kept in a static field so getTextFromClipboard can read it.
        clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with a single plain-text item.
        ClipData clip= ClipData.newPlainText("data", value);
        clipboard.setPrimaryClip(clip);
    }

    // unity 获取剪切板内容
    public String getTextFromClipboard () {
        // The literal text "null", not a null reference, is returned when nothing readable is
        // there. Before any copy the manager is fetched here, so text copied elsewhere is read.
        String text = "null";
        if (clipboard == null) {
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (clipboard!=null&&clipboard.hasPrimaryClip() ) {
            // Only a plain-text primary clip is read, and only its first item; other content
            // leaves the "null" text.
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ) {
                ClipData.Item item=clipboard.getPrimaryClip().getItemAt(0);
                text=item.getText().toString();
            }
        }
        return text;
    }

    // 获取剩余电量百分比
    public float GetSurplusBatteryLevel() {
        // A fraction from 0 to 1, not a percentage, e.g. 0.45; it is 1 until the first battery
        // broadcast arrives.
        return batteryLevel;
    }

    // ---------------- SDK方法 END --------------------

    private void onLogin(final Activity activity) {
        AYSDK.getInstance().aySDKLogin(this, new IAyLoginListener() {
            @Override
            public void aYLoginInfo(AYLoginResultInfo loginInfo) {
                // On failure nothing is sent, so Unity gets no RecLoginMsg and has no error to
                // react to.
                if (!loginInfo.isFailure()) {
                    String siteCode = loginInfo.getSiteCode();

                    String time = loginInfo.getTime();
                    String passport = loginInfo.getPassport();
                    String cookie = loginInfo.getCk();

                    // 回调登录通知unity
                    RequestParams params = new RequestParams();
                    params.addParameter("siteCode", siteCode);
                    params.addParameter("t", time);
                    params.addParameter("passport", passport);
                    params.addParameter("ck", cookie);

                    printMsg("RecLoginMsg", "true");

                    // Sent as e.g. "siteCode=…&t=…&passport=…&ck=…", with values appended as the
                    // SDK returned them.
                    callUnityFun("RecLoginMsg", params.toString());

                }

            }
        });
    }


    private void onLogout() {
        // Login is started again right after logout, so the player lands back on the SDK login
        // flow.
        AYSDK.getInstance().logout();

        onLogin(this);
    }

}
