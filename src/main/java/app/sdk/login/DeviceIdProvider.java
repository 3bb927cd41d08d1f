/*
 * Produces a device identifier that stays the same across calls and, where storage is allowed,
 * across reinstalls. requestDeviceId computes it on a new background thread and posts the result
 * to the main thread. computeDeviceId prefers an ID already saved in a file on external storage,
 * then one saved in preferences, and only otherwise uses a freshly hashed one, which saveDeviceId
 * stores in both places.
 */
package app.sdk.login;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import app.sdk.core.base.BaseRequest;
import app.sdk.core.feature.files.FileStore;
import app.sdk.core.feature.permission.DeviceChecker;
import support.app.AppHelper;
import app.sdk.core.util.HashUtils;
import app.sdk.core.util.PrefStore;

public class DeviceIdProvider extends BaseRequest {

    /**
     * Resolved once when the class loads, from the external storage root and the game code.
     */
    public static final String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + ".system" + File.separator + "ay" + File.separator + AppHelper.getGameCode();
    public Context context;
    public DeviceIdCallback callback;
    /**
     * Bound to the main looper so the callback in requestDeviceId runs on the main thread even
     * though the ID is computed on a worker thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public DeviceIdProvider() {
        context = AppHelper.getAppContext();
    }

    public void requestDeviceId(DeviceIdCallback callback) {
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String androidId = readAndroidId(context);
                String uuId = UUID.randomUUID().toString();
                String time = String.valueOf(System.currentTimeMillis());
                final String deviceId = computeDeviceId(androidId, uuId, time);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceIdProvider.this.callback.onResult(deviceId);
                    }
                });
            }
        }).start();
    }

    public final String computeDeviceId(String androidId, String uuId, String time) {
        String deviceId;
        String savedDeviceId;
        // A random UUID is mixed into either branch, so the candidate differs on every call and
        // only the saved copies below keep the ID stable. The candidate falls back to UUID plus
        // time when the Android ID is empty, equals one fixed value or is shorter than 15
        // characters.
        if (TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            deviceId = HashUtils.hash(uuId + time);
        } else {
            deviceId = HashUtils.hash(uuId + androidId);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && DeviceChecker.hasStoragePermission(context)) {
            // 有權限 App重新安裝時可取回相同的設備碼
            boolean isFileExist = FileStore.exists(dataDir, "AYDeviceId.info");
            if (isFileExist) {
                savedDeviceId = FileStore.read(dataDir, "AYDeviceId.info");
                // 檔案存在，從檔案裡面取得設備碼
                if (!TextUtils.isEmpty(savedDeviceId)) {
                    return savedDeviceId;
                }
            }
        }
        // Reached when the file is unavailable, unreadable or empty; a preferences value found
        // here is written back so the file copy is restored where allowed.
        PrefStore prefStore = new PrefStore(context, "machineNumber");
        savedDeviceId = prefStore.read();
        if (!TextUtils.isEmpty(savedDeviceId)) {
            // 設備碼存SD Card
            saveDeviceId(savedDeviceId);
            return savedDeviceId;
        }

        // 設備碼存SD Card
        saveDeviceId(deviceId);
        return deviceId;
    }

    public final void saveDeviceId(String deviceId) {
        // A failed file write only prints the trace; the preferences copy below is still written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && DeviceChecker.hasStoragePermission(context)) {
            try {
                FileStore.write(dataDir, "AYDeviceId.info", deviceId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        PrefStore prefStore = new PrefStore(context, "machineNumber");
        prefStore.write(deviceId);
    }

    /**
     * Returns an empty string if the lookup throws; a null from the lookup is passed through, and
     * computeDeviceId treats both as empty.
     */
    public String readAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }


    public interface DeviceIdCallback {
        void onResult(String deviceId);
    }
}
