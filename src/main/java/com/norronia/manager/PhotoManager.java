/*
 * Drives photo picking for a Unity game on Android. It asks for camera or storage permission,
 * opens the gallery picker, the camera and the system crop screen, and passes the resulting file
 * path to the Unity object named by GAME_OBJECT_NAME through GetImagePath. Each public Open method
 * stores the activity through SetAtivity, then either requests permissions or starts an activity
 * for result. The host must forward results to DealWithPhotoResult and onRequestPermissionsResult,
 * which move the flow on by request code. The crop flows chain pick or capture, then crop into
 * uritempFile, then re-encode to PATH/FILE_NAME, so those statics must stay untouched between
 * steps. The static activity is cleared when a flow ends, which turns later results into no-ops
 * until another Open call.
 */
package com.norronia.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norronia.utils.PermissionUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoManager {

    // ============================请求码============================
    public final static int PHOTO_REQUEST_CODE = 2;				// 相册选取
    /**
     * Gallery pick whose result goes on to the crop screen instead of being returned directly.
     */
    public final static int PHOTO_REQUEST_CODE_CULL = 1;		// 相册裁剪
    /**
     * Camera capture into PATH/FILE_NAME; its result is cropped before anything reaches Unity.
     */
    public final static int PHOTO_HRAPH = 3;					// 照相
    /**
     * Crop screen result; the cropped image at uritempFile is decoded and saved again.
     */
    public final static int PHOTO_RESOULT = 4;					// 结果
    /**
     * Gallery pick started by SDK_OpenGallery; handled the same way as PHOTO_REQUEST_CODE.
     */
    public final static int SDK_PHOTO_RESOULT = 5;				// 结果

    // ==================================================
    //				请求码
    // ==================================================
    public static final int SDK_EXTERNAL_STORAGE_GET = 125;
    /**
     * These two codes serve both permission requests and the settings page opened by the dialog.
     * DealWithPhotoResult checks permission again for both when that page returns.
     */
    public static final int EXTERNAL_STORAGE_GET = 124;        // 存储卡
    public static final int CAMERA_GET = 123;                // 相机


    /**
     * Directory for captured and saved images. SetAtivity fills it once while it is still empty,
     * and it is joined with FILE_NAME to build result paths.
     */
    public static String PATH = "";                            // 存放路径
    public static String BACK_NAME = ".jpg";                // 后缀名
    /**
     * Replaced with a millisecond timestamp plus BACK_NAME on each capture and each save, so
     * 123456 gives "123456.jpg". The camera result reads it back, so nothing may rename it between
     * capture and result.
     */
    public static String FILE_NAME = "image.jpg";             // 文件名
    public static String CAMERA_ERROR = "打开相机失败";        // 打开相机失败提示
    public static String PHOTO_ERROR = "上传照片失败";        // 获取路径失败
    public static String RESOUCSE_ERRER = "请重启手机再试";    // 加载失败

    /**
     * Public and static, so it can be changed before a flow starts.
     */
    public static String GAME_OBJECT_NAME = "takePhoto";    // 回调对象
    public final static String IMAGE_UNSPECIFIED = "image/*";

    /**
     * The camera checks cover storage too, while the gallery checks use storagePermissions alone.
     */
    private String[] cameraPermissions = new String[] {Manifest.permission.CAMERA , Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private String cameraDeniedTitle = "拍照权限不足";
    private String cameraDeniedMessage = "请在-应用设置-权限-中，开启相机权限";
    private String storageDeniedTitle = "存储权限不可用";
    private String storageDeniedMessage = "请在-应用设置-权限-中，开启存储权限";

    /**
     * Shared by every flow. SetAtivity sets it and a finished or failed flow resets it to null,
     * which makes later callbacks return at once.
     */
    private static Activity mactivity = null;

    private static PhotoManager _instance;
    /**
     * Crop output target. startPhotoZoom sets it and the PHOTO_RESOULT branch reads it.
     */
    private static Uri uritempFile;
    /**
     * Every construction replaces the shared instance, so GetInstance returns the newest one.
     */
    public PhotoManager() { _instance = this;}
    public static PhotoManager GetInstance() {
        if (_instance == null )
            _instance = new PhotoManager();
        return _instance;
    }
    /**
     * Runs at the start of every public Open call. PATH comes from the app's external files
     * directory only while it is still empty, so later activities reuse the first path.
     */
    public void SetAtivity(Activity activity) {
        mactivity = activity;
        if (PATH == "") {

            PATH = activity.getExternalFilesDir("").getAbsolutePath();
        }
    }
    // ====================================================================
    // 跳转相册
    // ====================================================================
    public void OpenGalleryCull(Activity activity) {
        if(activity == null)return;
        SetAtivity(activity);
        // Without storage permission the request goes out under EXTERNAL_STORAGE_GET, and a grant
        // resumes in GotoGalleryCull through onRequestPermissionsResult.
        if (!PermissionUtil.getPermissionsState(mactivity, storagePermissions)) {
            ActivityCompat.requestPermissions(mactivity, storagePermissions, EXTERNAL_STORAGE_GET);
        } else {// 直接跳转
            GotoGalleryCull();
        }
    }
    private void GotoGalleryCull() {
        // Checks again because it is also reached from the permission and settings callbacks.
        if (!PermissionUtil.getPermissionsState(mactivity, storagePermissions)) return;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        mactivity.startActivityForResult(intent, PHOTO_REQUEST_CODE_CULL);
    }

    // ====================================================================
    // 跳转相册，返回原照片路径
    // ====================================================================
    public void OpenGallery(Activity activity) {
        if(activity == null)return;

        SetAtivity(activity);
        // A missing permission is requested under EXTERNAL_STORAGE_GET, so a grant continues
        // through GotoGalleryCull, the crop flow, and not through this plain pick.
        if (!PermissionUtil.getPermissionsState(mactivity, storagePermissions)) {
            ActivityCompat.requestPermissions(mactivity, storagePermissions, EXTERNAL_STORAGE_GET);
        } else {// 直接跳转
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            mactivity.startActivityForResult(intent, PHOTO_REQUEST_CODE);
        }
    }
    ////////////////////////////////
    // 跳转相册，返回原照片路径
    ////////////////////////////////
    public void SDK_OpenGallery(Activity activity) {
        if(activity == null) return;

        SetAtivity(activity);
        // Uses its own code, so a grant re-enters SDK_OpenGallery from onRequestPermissionsResult.
        if (!PermissionUtil.getPermissionsState(mactivity, storagePermissions)) {
            ActivityCompat.requestPermissions(mactivity, storagePermissions, SDK_EXTERNAL_STORAGE_GET);
        } else {// 直接跳转
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            mactivity.startActivityForResult(intent, SDK_PHOTO_RESOULT);
        }
    }
    /**
     * Capture target from the latest GotoOpenCamera call; startPhotoZoom reuses it as the crop
     * output for camera shots.
     */
    private File imgFile = null;

    // ====================================================================
    // 拍照
    // ====================================================================
    public void OpenCamera(Activity activity) throws FileNotFoundException {
        if(activity == null)return;
        SetAtivity(activity);
        // Both camera and storage must be granted. Otherwise the request goes out with CAMERA_GET
        // and resumes in GotoOpenCamera once granted.
        if (!PermissionUtil.getPermissionsState(mactivity, cameraPermissions)) {
            ActivityCompat.requestPermissions(mactivity, cameraPermissions, CAMERA_GET);
        } else {//直接打开
            GotoOpenCamera();
        }
    }

    private void GotoOpenCamera()  {
        if (!PermissionUtil.getPermissionsState(mactivity, cameraPermissions)) return;
        if (mactivity != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each shot gets a fresh timestamped name, and DealWithPhotoResult rebuilds the same
            // path from PATH and FILE_NAME.
            FILE_NAME = System.currentTimeMillis() + BACK_NAME;
            imgFile = new File(PATH, FILE_NAME);
            Uri imgUri = null;
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(mactivity, mactivity.getPackageName()+".fileprovider", imgFile);
                if (imgUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {imgUri = Uri.fromFile(imgFile);
                if(imgUri != null)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            }
            // DealWithPhotoResult accepts a null intent for PHOTO_HRAPH, since the image is read
            // from the file given in EXTRA_OUTPUT.
            mactivity.startActivityForResult(intent, PHOTO_HRAPH);
        }
    }

    private AlertDialog dialog = null;
    /**
     * type 1 means camera and 2 means storage. The settings page opens with the matching
     * permission code, so returning from it re-enters DealWithPhotoResult, which checks again. The
     * dialog can't be cancelled, so only its buttons close it.
     */
    private void showDialogTipUserGoToAppSet(final int type, String title, String message) {

        dialog = new AlertDialog.Builder(mactivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mactivity.getPackageName(), null);
                        intent.setData(uri);
                        if (type == 1) {
                            mactivity.startActivityForResult(intent, CAMERA_GET);
                        }
                        else if (type == 2) {
                            mactivity.startActivityForResult(intent, EXTERNAL_STORAGE_GET);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // ====================================================================
    // 回调
    // ====================================================================
    public void DealWithPhotoResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after a flow has ended, when mactivity is null, are ignored.
        // resultCode is never read, so a cancel is caught only by null data or a missing file.
        if (mactivity == null) return;
        Log.i("unity", "必须接入requestCode---" + requestCode);
        // These two codes return from the settings page opened by the dialog; before Android M
        // nothing happens here.
        if (requestCode == CAMERA_GET || requestCode == EXTERNAL_STORAGE_GET) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (!PermissionUtil.getPermissionsState(mactivity, requestCode == CAMERA_GET ? cameraPermissions : storagePermissions)) {
                    if (requestCode == CAMERA_GET) {
                        showDialogTipUserGoToAppSet(1, cameraDeniedTitle, cameraDeniedMessage);
                    }
                    else {
                        showDialogTipUserGoToAppSet(2, storageDeniedTitle, storageDeniedMessage);
                    }
                }
                else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (requestCode == CAMERA_GET) {
                        GotoOpenCamera();
                    }
                    else {
                        GotoGalleryCull();
                    }
                }
        }

        else {
            // Only the camera result may come without an intent; any other code with null data
            // shows a toast and ends the flow.
            if ((data == null) && (requestCode !=  PHOTO_HRAPH)) {
                Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                mactivity = null;
            }
            else {
                // 读取相册缩放
                if (requestCode == PHOTO_REQUEST_CODE_CULL) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            // The picked image goes to the crop screen, which writes to
                            // PATH/small.jpg. mactivity is kept because the flow continues at
                            // PHOTO_RESOULT.
                            startPhotoZoom(uri, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                            mactivity = null;
                        }
                    }
                    else {
                        Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                        mactivity = null;
                    }
                }
                // 读取相册，返回原照片路径
                if (requestCode == PHOTO_REQUEST_CODE || requestCode == SDK_PHOTO_RESOULT) {
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        // Can be null when the URI yields no path, and it is sent to Unity
                        // unchanged.
                        String imageFilePath = getImagePath(originalUri);
                        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "GetImagePath", imageFilePath);
                        mactivity = null;
                    }
                    else {
                        Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                        mactivity = null;
                    }
                }
                // 拍照完成，裁剪照片
                if (requestCode == PHOTO_HRAPH) {
                    // Rebuilt from PATH and FILE_NAME as GotoOpenCamera set them; a missing file
                    // means the capture wrote nothing.
                    File f = new File(PATH, FILE_NAME);
                    if (!f.exists()) {
                        Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                        mactivity = null;
                    } else {
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
                            // Same URI choice as GotoOpenCamera, since the crop app has to read
                            // this file.
                            uri = FileProvider.getUriForFile(mactivity, mactivity.getPackageName()+".fileprovider", f);
                        } else {uri = Uri.fromFile(f);
                        }
                        if(uri != null) {
                            try {
                                // With true, the crop output is the captured file itself, so the
                                // cropped image replaces the shot.
                                startPhotoZoom(uri, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                                mactivity = null;
                            }
                        } else {
                            Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                            mactivity = null;
                        }
                    }
                }
                if (requestCode == PHOTO_RESOULT) {
                    Bitmap bmp;
                    try {
                        // uritempFile is the file URI chosen in startPhotoZoom. The decoded bitmap
                        // is saved again under a new timestamped name, and that path goes to
                        // Unity.
                        InputStream in = mactivity.getContentResolver().openInputStream(uritempFile);
                        bmp = BitmapFactory.decodeStream(in);
                        in.close();
                        // A failed decode or save shows RESOUCSE_ERRER but still ends the flow.
                        if(bmp != null && SaveBitmap(bmp)) {
                            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "GetImagePath", (PATH + "/" + FILE_NAME));
                        } else {
                            Toast.makeText(mactivity.getApplicationContext(), RESOUCSE_ERRER, Toast.LENGTH_SHORT).show();
                        }
                        mactivity = null;
                    } catch (IOException e) {
                        Log.d("image", "@@@@@@@@@@@@@@@@@@@@@@我挂了");
                        e.printStackTrace();
                        Toast.makeText(mactivity.getApplicationContext(), PHOTO_ERROR, Toast.LENGTH_SHORT).show();
                        mactivity = null;
                    }
                }
            }
        }

    }

    /**
     * Writes a JPEG at quality 100 to PATH/FILE_NAME after renaming FILE_NAME. It returns false
     * when the file can't be opened or written.
     */
    private static boolean SaveBitmap(Bitmap saveBitmap) throws IOException {
        FILE_NAME = System.currentTimeMillis() + BACK_NAME;

        FileOutputStream jpegOut = null;
        try {
            jpegOut = new FileOutputStream(PATH + "/" + FILE_NAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The compress result is returned only if the stream also flushes and closes without
        // error.
        boolean saved = saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegOut);
        try {
            jpegOut.flush();
            jpegOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return saved;
    }
    // ====================================================================
    // 照片获取
    // ====================================================================
    private static String getImagePath(Uri uri) {
        if(uri == null) return null;
        String path = null;
        String scheme = uri.getScheme();
        if(scheme == null) {
            path = uri.getPath();
        }
        else if("file".equals(scheme)) {
            path = uri.getPath();
        }
        else if("content".equals(scheme)) {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            // Without a stored activity there is no content resolver, so content URIs give null.
            if(mactivity != null) {
                Cursor cursor = mactivity.getContentResolver().query(uri,
                        projection, null, null, null);
                if(cursor!=null) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // The path stays null when the column is absent or the cursor has no rows.
                    if (index >= 0 && cursor.moveToFirst()) {
                        path = cursor.getString(index);
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Asks the system crop screen for a square 1:1 crop scaled to a 200 by 200 JPEG, written to
     * uritempFile instead of returned in the intent. startActivityForResult throws when no app
     * handles the crop action, and callers turn that into an error toast.
     */
    private void startPhotoZoom(Uri uri, boolean isSystemCamera) throws Exception {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Both grants let the crop app read the source URI and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);

        // Camera shots crop back into their own file. Gallery picks go to PATH/small.jpg, which
        // every gallery crop reuses.
        if(isSystemCamera) {
            uritempFile = Uri.fromFile(imgFile);
            Log.d("image", "=======================================");
            Log.d("image", uritempFile.toString());
        }
        else {
            String url = "file://" + PATH + "/" + "small.jpg";
            Log.d("image", "--------------------------------------------");
            Log.d("image", url);
            uritempFile = Uri.parse(url);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        mactivity.startActivityForResult(intent, PHOTO_RESOULT);

    }

    /**
     * Acts only on Android M and later. A denial opens the settings dialog only when
     * PermissionUtil's rationale check passes; otherwise nothing happens until a new Open call. A
     * grant resumes the flow that matches the code.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mactivity == null) {return;}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.RequestFaild(grantResults)) {
                if (PermissionUtil.ShouldShowRequestPermissionRationale(mactivity, permissions)) {
                    if (requestCode == CAMERA_GET) {
                        showDialogTipUserGoToAppSet(1, cameraDeniedTitle, cameraDeniedMessage);
                    }
                    else if (requestCode == EXTERNAL_STORAGE_GET) {
                        showDialogTipUserGoToAppSet(2, storageDeniedTitle, storageDeniedMessage);
                    }
                }
            }
            else {
                if (requestCode == CAMERA_GET) {
                    GotoOpenCamera();
                }
                else if (requestCode == EXTERNAL_STORAGE_GET){
                    GotoGalleryCull();
                }
                else if (requestCode == SDK_EXTERNAL_STORAGE_GET) {
                    // SDK_OpenGallery checks the permission again and then opens the picker.
                    SDK_OpenGallery(mactivity);
                }
            }
        }
    }

    /**
     * Lists the codes DealWithPhotoResult acts on. SDK_EXTERNAL_STORAGE_GET is passed only to
     * requestPermissions, so it arrives through onRequestPermissionsResult instead.
     */
    public boolean isPhoto(int requestCode) {
        return (requestCode == PHOTO_REQUEST_CODE || requestCode == PHOTO_REQUEST_CODE_CULL || requestCode == PHOTO_HRAPH || requestCode == PHOTO_RESOULT || requestCode == SDK_PHOTO_RESOULT || requestCode == CAMERA_GET || requestCode == EXTERNAL_STORAGE_GET);
    }
}
