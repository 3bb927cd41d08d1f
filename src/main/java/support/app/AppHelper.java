/*
 * Holds the application Context and a main Handler in static fields set by init. Through them it
 * reads app facts: resource strings such as the game code and language, the package name and
 * version code, and the SDK directory path. Every getter that touches appContext needs init to
 * have run first with a non-null context.
 */
package support.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.brivozo.aysdk.R;

import java.io.File;

/**
 * 应用信息助手
 */
public class AppHelper {

	public static Context appContext;
	public static Handler mainHandler;

	public static void init(Context context) {
		appContext = context;
		if (appContext == null) {
			new RuntimeException("请初始化APP");
		}
		if(mainHandler==null){
			// Created once, on the thread that first calls init, using that thread's Looper.
			mainHandler = new Handler();
		}
	}

	public static Context getAppContext() {
		return appContext.getApplicationContext();
	}

	public static String getGameCode() {
		return getString(R.string.ay_game_code);
	}

	public static String getLanguage() {
		return getString(R.string.ay_language);
	}

	public static String getString(int resId) {
		return appContext.getString(resId);
	}

	public static String getPlatform() {
		return "android";
	}

	public static String getPackageName() {
		return appContext.getPackageName();
	}

	/**
	 * 获取gamecode + ANDROID
	 */
	public static String getGameCodeAndroid() {

		return getString(R.string.ay_game_code) + "ANDROID";
	}

	public static String getVersionCode() {
		int version = 0;
		try {
			PackageManager packageManager = appContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns "0" if the package lookup fails.
		return String.valueOf(version);
	}

	public static void showToast(String message) {
		Toast.makeText(getAppContext(), message, Toast.LENGTH_SHORT).show();

	}
	/**
	 * SDK 文件目录位置为 应用私有文件目录\.system\aysdk\<game_code>
	 */
	public static String getSdkDirectory(){
		// The result is the app's files directory followed by .system, aysdk and the game code,
		// joined with the platform separator. The directory is not created here.
		return appContext.getFilesDir().getAbsolutePath() + File.separator + ".system" + File.separator + "aysdk" + File.separator+getGameCode();
	}

}
