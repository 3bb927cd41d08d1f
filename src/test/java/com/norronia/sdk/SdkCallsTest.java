/*
 * Checks what the SDK's role, event, review and share calls leave behind: the lines logged under
 * the FacebookEvents and FirebaseAnalytics tags, the activity started for a store review, and the
 * calls made on a share listener. Role data arrives either as positional arguments through
 * uploadRoleMsg or as JSON through uploadRoleInfo, and the numeric type picks the event. The share
 * tests let the share screen start its dialog and then return a result code, and the listener
 * appends one word per callback to shares, so order and count can be compared at the end.
 */
package com.norronia.sdk;

import static com.norronia.sdk.AppTestSupport.launch;
import static com.norronia.sdk.AppTestSupport.logs;
import static com.norronia.sdk.AppTestSupport.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brivozo.aysdk.acitivity.share.FacebookShareActivity;
import com.brivozo.aysdk.api.AYSDK;
import com.brivozo.aysdk.api.IAyFacebookShareListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkCallsTest {
    private HmlDkmMainActivity game;
    /**
     * Filled in callback order by the listener below, e.g. ["success", "success", "cancel"].
     */
    private final List<String> shares = new ArrayList<>();
    private final IAyFacebookShareListener listener = new IAyFacebookShareListener() {
        public void onSuccess() {
            shares.add("success");
        }

        public void onCancel() {
            shares.add("cancel");
        }

        public void onError(String error) {
            shares.add("error " + error);
        }
    };

    @Before
    public void setUp() {
        game = launch();
    }

    /**
     * Counts the log lines under a tag that start with a prefix, so a repeated event is caught.
     */
    private static long count(String tag, String prefix) {
        return logs(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }

    @Test
    public void roleUploadsStoreTheRoleAndLogTheirEvents() throws Exception {
        // Type 1 is expected to log a registration, a Firebase sign_up, and an achievement whose
        // search string joins "aysj" plus the server id, the role id and the role name with "|",
        // with the level as the max rating.
        game.uploadRoleMsg(1, "r1", "Hero", 30, "12", "S12", "0");
        assertEquals(1, count("FacebookEvents", "fb_mobile_complete_registration"));
        assertTrue(logs("FacebookEvents").stream().anyMatch(m -> m.startsWith("fb_mobile_achievement_unlocked")
                && m.contains("fb_search_string=aysj12|r1|Hero") && m.contains("fb_max_rating_value=30")));
        assertEquals(1, count("FirebaseAnalytics", "sign_up"));
        // A JSON upload of type 2 logs the achievement again with the new server id,
        // "aysj13|r1|Hero".
        game.uploadRoleInfo("{\"type\":2,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLv\":30,\"serverId\":\"13\"}");
        assertTrue(logs("FacebookEvents").stream().anyMatch(m -> m.startsWith("fb_mobile_achievement_unlocked") && m.contains("aysj13|r1|Hero")));
        assertEquals(2, count("FirebaseAnalytics", "login"));
        // Type 3 is expected to log a level-up carrying the new level, 31, to both services.
        game.uploadRoleMsg(3, "r1", "Hero", 31, "13", "S13", "0");
        assertTrue(logs("FacebookEvents").stream().anyMatch(m -> m.startsWith("fb_mobile_level_achieved") && m.contains("fb_level=31")));
        assertTrue(logs("FirebaseAnalytics").contains("level_up Bundle[{level=31}]"));
    }

    @Test
    public void otherTypesAndBadLevelsLogOnlyWhatTheyCan() throws Exception {
        int before = logs("FacebookEvents").size();
        // Type 4 and JSON without a type are expected to log nothing to Facebook, which is why the
        // size is compared with the count taken before.
        game.uploadRoleMsg(4, "r1", "Hero", 30, "12", "S12", "0");
        game.uploadRoleInfo("{\"roleId\":\"r1\",\"roleLv\":30}");
        assertEquals(before, logs("FacebookEvents").size());
        // A level that is not a number still yields the Facebook level event, but no Firebase
        // level_up.
        AYSDK.getInstance().upLevel(game, "max");
        assertEquals(1, count("FacebookEvents", "fb_mobile_level_achieved"));
        assertEquals(0, count("FirebaseAnalytics", "level_up"));
    }

    @Test
    public void eventsReachFacebookAndFirebase() {
        AYSDK.getInstance().addEvent(game, "open_shop");
        AYSDK.getInstance().submitEvent(game, "kill_boss");
        Bundle params = new Bundle();
        params.putString("boss", "dragon");
        AYSDK.getInstance().submitEvent(game, "boss_drop", params);
        AYSDK.getInstance().tutorialCompletion(game);
        // Each event is logged as "name params", with "null" when no Bundle is given, and must
        // reach both tags.
        for (String event : new String[]{"open_shop null", "kill_boss null", "boss_drop Bundle[{boss=dragon}]"}) {
            assertTrue(event, logs("FacebookEvents").contains(event) && logs("FirebaseAnalytics").contains(event));
        }
        assertEquals(1, count("FacebookEvents", "fb_mobile_tutorial_completion"));
        assertEquals(1, count("FirebaseAnalytics", "tutorial_complete"));
    }

    @Test
    public void startReviewOpensTheStorePage() {
        AYSDK.getInstance().startReview(game);
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
    }

    private void share(int resultCode) {
        FacebookShareActivity screen = startedScreen(game, FacebookShareActivity.class);
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        // The result carries a post_id and no error extra, so only the result code decides the
        // outcome: RESULT_OK leads to success and RESULT_CANCELED to cancel, as the final
        // assertion shows.
        shadowOf(screen).receiveResult(dialog.intent, resultCode, new Intent().putExtra("post_id", "p1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageAndLinkSharesReachTheListener() throws Exception {
        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AYSDK.getInstance().fbShareImage(game, image.getPath(), listener);
        share(Activity.RESULT_OK);
        AYSDK.getInstance().fbShareLink(game, "https://game.example/invite", listener);
        share(Activity.RESULT_OK);
        AYSDK.getInstance().fbShareLink(game, "https://game.example/invite", listener);
        share(Activity.RESULT_CANCELED);
        assertEquals(List.of("success", "success", "cancel"), shares);
    }

    @Test
    public void missingImageIsAnError() {
        // An unreadable path fails before any dialog starts: the listener gets one error naming
        // the path, and the screen finishes.
        AYSDK.getInstance().fbShareImage(game, "/nowhere/shot.png", listener);
        FacebookShareActivity screen = startedScreen(game, FacebookShareActivity.class);
        assertEquals(List.of("error cannot read image /nowhere/shot.png"), shares);
        assertTrue(screen.isFinishing());
    }
}
