/*
 * Exercises PhotoManager's gallery, crop and camera flows on the game activity under Robolectric,
 * taking the role of the picker, camera and crop screens. Each flow starts an activity for a
 * result; the test reads that request from the activity's shadow, checks its request code or
 * action, and feeds back a result, writing a real JPEG wherever the flow expects a saved file. The
 * flow's output is the last message sent to the game, takePhoto.GetImagePath(path), which
 * lastImagePath unwraps. Storage and camera permissions are granted through the shadow
 * application, or refused through onRequestPermissionsResult.
 */
package com.norronia.sdk;

import static com.norronia.sdk.AppTestSupport.launch;
import static com.norronia.sdk.AppTestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.norronia.manager.PhotoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Native graphics mode makes Bitmap creation and JPEG or PNG compression run the real encoder, so
 * the written files are not empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest {
    private HmlDkmMainActivity activity;

    @Before
    public void setUp() {
        // PATH is static and is set during the camera flow, so it is reset before each test to
        // keep one test's path from leaking into another.
        PhotoManager.PATH = "";
        activity = launch();
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The app's next request for a result, answered by the picker, camera or crop screen. */
    private ShadowActivity.IntentForResult answer(int expectedCode, Intent data) {
        // Takes the next pending request for a result, so requests must be answered in the order
        // the flow starts them.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }

    private String lastImagePath() {
        List<String> messages = unity();
        String last = messages.get(messages.size() - 1);
        assertTrue(last, last.startsWith("takePhoto.GetImagePath("));
        // Strips the prefix and the closing parenthesis, e.g.
        // "takePhoto.GetImagePath(/sdcard/DCIM/a.jpg)" becomes "/sdcard/DCIM/a.jpg".
        return last.substring("takePhoto.GetImagePath(".length(), last.length() - 1);
    }

    @Test
    public void galleryPicksSendTheImagePath() throws Exception {
        grantStorage();
        PhotoManager.GetInstance().OpenGallery(activity);
        answer(PhotoManager.PHOTO_REQUEST_CODE, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        assertEquals("/sdcard/DCIM/a.jpg", lastImagePath());

        // SDK_OpenGallery uses its own request code, SDK_PHOTO_RESOULT, but reports the path in
        // the same message.
        PhotoManager.GetInstance().SDK_OpenGallery(activity);
        answer(PhotoManager.SDK_PHOTO_RESOULT, new Intent().setData(Uri.parse("file:///sdcard/DCIM/b.jpg")));
        assertEquals("/sdcard/DCIM/b.jpg", lastImagePath());
    }

    @Test
    public void cancelledPickSendsNothing() {
        grantStorage();
        PhotoManager.GetInstance().OpenGallery(activity);
        // A RESULT_OK with null data counts as a failed pick: the PHOTO_ERROR toast appears and no
        // takePhoto message is sent.
        answer(PhotoManager.PHOTO_REQUEST_CODE, null);
        assertEquals(PhotoManager.PHOTO_ERROR, ShadowToast.getTextOfLatestToast());
        assertTrue(unity().stream().noneMatch(m -> m.startsWith("takePhoto.")));
    }

    @Test
    public void croppedGalleryPickIsSavedAndSent() throws Exception {
        grantStorage();
        PhotoManager.GetInstance().OpenGalleryCull(activity);
        answer(PhotoManager.PHOTO_REQUEST_CODE_CULL, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Plays the crop app by writing a JPEG to the path the crop intent asked for in
        // EXTRA_OUTPUT.
        writeJpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(new File(lastImagePath()).length() > 0);
    }

    @Test
    public void cameraShotIsCroppedSavedAndSent() throws Exception {
        grantStorage();
        PhotoManager.GetInstance().OpenCamera(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PhotoManager.CAMERA_GET, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Nothing may be launched until the camera permission is granted.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A grant result of 0 is PERMISSION_GRANTED, given for each requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // The camera result carries no data, so the shot must already be at PATH/FILE_NAME when
        // the result arrives.
        writeJpeg(new File(PhotoManager.PATH, PhotoManager.FILE_NAME));
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The camera result leads to a crop request under PHOTO_RESOULT, which is answered with an
        // empty intent.
        answer(PhotoManager.PHOTO_RESOULT, new Intent());
        assertTrue(new File(lastImagePath()).length() > 0);
    }

    @Test
    public void deniedStorageOffersTheSettings() {
        PhotoManager.GetInstance().OpenGalleryCull(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PhotoManager.EXTERNAL_STORAGE_GET, request.requestCode);
        // -1 is PERMISSION_DENIED, which makes the app show the dialog that points to the
        // settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在-应用设置-权限-中，开启存储权限", shadowOf(dialog).getMessage().toString());
        // Clears earlier launches so that the next request read is the one the dialog button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the click before the settings request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        grantStorage();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // After returning from the settings with storage now granted, the flow resumes with a
        // gallery pick.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
