/*
 * Checks the game activity's services to Unity under Robolectric. Each test launches
 * HmlDkmMainActivity and calls one of its entry points or a helper it uses. It then reads the
 * Unity log, shown dialogs, permission requests or started activities. Permission tests feed
 * results through onRequestPermissionsResult and change rationale or grants on the shadow package
 * manager and application. Broadcasts and posted work take effect only after the main looper is
 * idled.
 */
package com.norronia.sdk;

import static com.norronia.sdk.AppTestSupport.launch;
import static com.norronia.sdk.AppTestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norronia.manager.PackageBroadCastReceiver;
import com.norronia.manager.SensorTemperatureManager;
import com.norronia.manager.VoiceManager;
import com.onevcat.uniwebview.UniWebViewInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Write comes first and read second; the permission tests check the first entry.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static UnityPlayer player(HmlDkmMainActivity activity) {
        // The UnityPlayer is the first child of the content view, and the start-up image is added
        // inside it.
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsFullScreenSplashAsksStorageAndSendsChannelIdsOnce() throws Exception {
        HmlDkmMainActivity activity = launch();
        activity.initSDK();
        // Across launch and initSDK, the channel ids reach Unity exactly once.
        assertEquals(1, unity().stream().filter(m -> m.equals(
                "SDKGameObject.RecChannelIds(GameId=0&GamePkg=0&SDKPartnerid=0&ServiceFlag=6001)")).count());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(player(activity).getChildAt(0) instanceof ImageView);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Start-up asks for storage with request code 99990, and the permission is still not
        // granted.
        assertEquals(99990, request.requestCode);
        assertFalse(activity.CheckNecessaryPermission());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // A level of 45 on a scale of 100 is reported as the fraction 0.45.
        assertEquals(0.45f, activity.GetSurplusBatteryLevel(), 0.001f);
    }

    @Test
    public void storagePermissionDenialDialogsAndGrantThenOverlayRequest() throws Exception {
        HmlDkmMainActivity activity = launch();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // -1 is PERMISSION_DENIED for both; with a rationale to show, the activity explains and
        // offers to ask again.
        activity.onRequestPermissionsResult(99990, STORAGE, new int[]{-1, -1});
        AlertDialog askAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(askAgain).startsWith("无访问照片"));
        shadowOf(activity).clearNextStartedActivities();
        askAgain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button asks again with the same request code.
        assertEquals(99990, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // Without a rationale, the second dialog offers the settings page instead.
        activity.onRequestPermissionsResult(99990, STORAGE, new int[]{-1, -1});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(settings).endsWith("是否前往设置?"));
        shadowOf(activity).clearNextStartedActivities();
        settings.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toSettings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.intent.getAction());
        // Here the negative button is the one that opens the app's details settings, started for
        // result with the same code.
        assertEquals(99990, toSettings.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertTrue(activity.CheckNecessaryPermission());
        // 0 is PERMISSION_GRANTED; once storage is granted, the activity goes on to ask for
        // SYSTEM_ALERT_WINDOW with code 111.
        activity.onRequestPermissionsResult(99990, STORAGE, new int[]{0, 0});
        ShadowActivity.PermissionsRequest overlay = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, overlay.requestCode);
        assertEquals(Manifest.permission.SYSTEM_ALERT_WINDOW, overlay.requestedPermissions[0]);
    }

    @Test
    public void hideSplashRemovesTheStartUpImage() throws Exception {
        HmlDkmMainActivity activity = launch();
        activity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player(activity).getChildCount());
        // A second hideSplash, with the image already gone, must not throw.
        activity.hideSplash();
    }

    @Test
    public void screenAdaptationSendsNotchSizeOnANotchedMakerOnly() throws Exception {
        HmlDkmMainActivity activity = launch();
        ShadowBuild.setManufacturer("Google");
        activity.ScreenAdaptation();
        // Neither Google as maker nor OPPO without its notch feature produces a message.
        assertTrue(unity().stream().noneMatch(m -> m.startsWith("ScreenAdapation.")));
        ShadowBuild.setManufacturer("OPPO");
        activity.ScreenAdaptation();
        assertTrue(unity().stream().noneMatch(m -> m.startsWith("ScreenAdapation.")));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        activity.ScreenAdaptation();
        // With the OPPO notch feature present, a ScreenAdapation message is sent whose first value
        // is 200 and whose second is a whole number written as a float.
        assertTrue(unity().get(unity().size() - 1).matches("ScreenAdapation\\.ScreenAdaptation\\(200\\|[0-9]+\\.0\\)"));
        // Both checks stay false on the Robolectric device, even after the notch message.
        assertFalse(activity.IsScerrnAdaptation());
        assertFalse(activity.IsSimulator());
    }

    @Test
    public void backKeyGoesToUnityAndIsBackPressedAsksToExit() throws Exception {
        HmlDkmMainActivity activity = launch();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Both halves of the key press are consumed, yet Unity gets onBackPressed(true) only once
        // and the activity keeps running.
        assertEquals(1, unity().stream().filter(m -> m.equals("SDKGameObject.onBackPressed(true)")).count());
        assertFalse(activity.isFinishing());
        activity.isBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出遊戲?", message(exit));
        // The negative button closes the exit dialog and leaves the game running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gameCapturerWritesThePicture() throws Exception {
        HmlDkmMainActivity activity = launch();
        activity.gameCapturer();
        File picture = new File(activity.getFilesDir(), "capturer.png");
        assertTrue(picture.length() > 0);
    }

    @Test
    public void clipboardReturnsTheCopiedTextAndNullWhenEmpty() throws Exception {
        HmlDkmMainActivity activity = launch();
        HmlDkmMainActivity.clipboard = null;
        // With nothing copied, the method returns the text "null", not a null reference.
        assertEquals("null", activity.getTextFromClipboard());
        activity.copyTextToClipboard("room 42");
        assertEquals("room 42", activity.getTextFromClipboard());

        // text copied in another app, before the game copied anything
        HmlDkmMainActivity.clipboard = null;
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "code 7"));
        // When the static clipboard field is null, the text comes from the system clipboard.
        assertEquals("code 7", activity.getTextFromClipboard());
    }

    @Test
    public void temperatureIsSentBetweenStartAndStop() throws Exception {
        HmlDkmMainActivity activity = launch();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 312);
        SensorTemperatureManager.GetInstance().StartGetTemperature(activity);
        activity.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        SensorTemperatureManager.GetInstance().StopGetTemperature();
        // A second stop must be harmless, and the broadcast after it must not be forwarded.
        SensorTemperatureManager.GetInstance().StopGetTemperature();
        activity.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the broadcast sent between start and stop reaches Unity, with the temperature as
        // given.
        assertEquals(1, unity().stream().filter(m -> m.equals("Temperature.TemperatureBroadcast(312)")).count());
    }

    @Test
    public void voicePermissionIsRequestedUntilGranted() throws Exception {
        HmlDkmMainActivity activity = launch();
        // Asking without the grant returns false and requests RECORD_AUDIO.
        assertFalse(VoiceManager.GetInstance().GetVoicePermissions());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // isVoice recognises the request code used for that request.
        assertTrue(VoiceManager.GetInstance().isVoice(request.requestCode));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(VoiceManager.GetInstance().GetVoicePermissions());
    }

    @Test
    public void webViewGetsTheFrameFittedToTheScreenHeight() throws Exception {
        HmlDkmMainActivity activity = launch();
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        ThisUniWebViewInterface.thisInit("web", 10, 5, 1920, 1080);
        Rect frame = UniWebViewInterface.frames.get("web");
        // thisInit keeps the top, sets left to 0 and scales the 1920x1080 size to the visible
        // height: with visible.bottom 800 the width is 800/1080*1920 = 1422.2, cut to 1422, and
        // the bottom is 805.
        assertEquals(new Rect(0, 5, (int) ((float) visible.bottom / 1080 * 1920), 5 + visible.bottom), frame);
        ThisUniWebViewInterface.thisSetFrame("web", 1, 2, 3, 4);
        // thisSetFrame reads its numbers as x, y, width and height, so (1, 2, 3, 4) gives right 4
        // and bottom 6.
        assertEquals(new Rect(1, 2, 4, 6), UniWebViewInterface.frames.get("web"));
    }

    @Test
    public void replacingTheGamePackageEmptiesTheExternalFilesFolder() throws Exception {
        HmlDkmMainActivity activity = launch();
        File folder = activity.getExternalFilesDir(null);
        File resource = new File(folder, "bundles/res.bundle");
        resource.getParentFile().mkdirs();
        new FileOutputStream(resource).close();
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.game"));
        assertEquals(PackageBroadCastReceiver.class.getName(),
                activity.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0).activityInfo.name);
        PackageBroadCastReceiver.gamePackName = "package:" + activity.getPackageName();
        new PackageBroadCastReceiver().onReceive(activity, replaced);
        // A replaced package other than gamePackName leaves the files alone.
        assertTrue(resource.exists());
        new PackageBroadCastReceiver().onReceive(activity, replaced.setData(Uri.parse(new String("package:" + activity.getPackageName()))));
        assertFalse(resource.exists());
        // When the replaced package matches gamePackName, the whole external files folder is
        // deleted, not just its contents.
        assertFalse(folder.exists());
    }
}
