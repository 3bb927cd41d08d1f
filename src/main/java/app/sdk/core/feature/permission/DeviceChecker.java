/*
 * Reports whether the app currently holds WRITE_EXTERNAL_STORAGE, by comparing ContextCompat's
 * answer with PERMISSION_GRANTED.
 */
package app.sdk.core.feature.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class DeviceChecker {

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
