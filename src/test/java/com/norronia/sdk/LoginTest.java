/*
 * Drives the SDK's sign-in screen the way Unity would. Each test starts StandInServer and the main
 * activity, then calls loginSDK or logutSDK on the game activity. It builds the screen that call
 * started, clicks through it, and waits for SDKGameObject.RecLoginMsg lines in the Unity log.
 * Server replies are handled only while waitFor runs the main thread, so checks that depend on a
 * reply go through waitFor.
 */
package com.norronia.sdk;

import static com.norronia.sdk.AppTestSupport.launch;
import static com.norronia.sdk.AppTestSupport.startedScreen;
import static com.norronia.sdk.AppTestSupport.unity;
import static com.norronia.sdk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.brivozo.aysdk.R;
import com.brivozo.aysdk.acitivity.login.AYAutoLoginActivity;
import com.brivozo.aysdk.view.XPEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.sdk.core.model.Account;
import app.sdk.login.GuestLogin;
import standin.StandInServer;
import storage.account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private HmlDkmMainActivity game;
    /**
     * A fresh random name per test, such as "p3f9a0c12", so each test registers a name unlikely to
     * exist already.
     */
    private final String name = "p" + UUID.randomUUID().toString().substring(0, 8);

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Drops the cached AccountStore singleton so it is built again for this test's application
        // instead of being reused from an earlier test.
        AccountStore.instance = null;
        game = launch();
    }

    /** loginSDK as Unity calls it; the SDK screen it starts. */
    private AYAutoLoginActivity loginSDK() {
        game.loginSDK();
        // loginSDK starts AYAutoLoginActivity as a new activity, so the screen is built from the
        // recorded intent.
        return startedScreen(game, AYAutoLoginActivity.class);
    }

    private static void fill(Activity screen, int id, String text) {
        ((XPEditText) screen.findViewById(id)).setText(text);
    }

    private static List<String> logins() {
        // Only sign-in results count; any other Unity message is ignored.
        return unity().stream().filter(m -> m.startsWith("SDKGameObject.RecLoginMsg(")).collect(java.util.stream.Collectors.toList());
    }

    /** Waits for the n-th RecLoginMsg and returns its passport. */
    private static String passport(int n) throws InterruptedException {
        waitFor(() -> logins().size() >= n);
        String message = logins().get(n - 1);
        // The message must carry siteCode, a numeric t and passport, and a word ck; the next line
        // keeps only the passport digits, so "...passport=812&ck=ab)" gives "812".
        assertTrue(message, message.matches("SDKGameObject\\.RecLoginMsg\\(siteCode=aysjANDROID&t=\\d+&passport=\\d+&ck=\\w+\\)"));
        return message.replaceAll(".*passport=(\\d+).*", "$1");
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String register(AYAutoLoginActivity screen) throws InterruptedException {
        screen.findViewById(R.id.ay_register).performClick();
        fill(screen, R.id.ay_account, name);
        fill(screen, R.id.ay_password, "secret1");
        fill(screen, R.id.ay_password2, "secret1");
        fill(screen, R.id.ay_email, name + "@mail.test");
        screen.findViewById(R.id.ay_submit).performClick();
        // The expected count is taken after the click; this works because the reply is only
        // handled inside waitFor, so register returns the passport of the one new sign-in.
        return passport(logins().size() + 1);
    }

    @Test
    public void registerSignsInAndClosesTheScreen() throws Exception {
        AYAutoLoginActivity screen = loginSDK();
        assertEquals(R.layout.ay_login, screen.page);
        register(screen);
        // A successful registration signs in and finishes the screen with no further step.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordFieldShowsHidesAndEmptiesItsText() {
        XPEditText password = loginSDK().findViewById(R.id.ay_password);
        EditText input = password.getEditText();
        password.setText("secret1");
        // The clear button stays hidden while the field lacks focus, even with text in it, and
        // appears once the inner EditText takes focus.
        assertEquals(View.GONE, password.deleteView.getVisibility());
        input.requestFocus();
        assertEquals(View.VISIBLE, password.deleteView.getVisibility());

        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each click on the eye toggles between masked and plain text and flips the eye's selected
        // state.
        password.eyeView.performClick();
        assertFalse(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(password.eyeView.isSelected());
        password.eyeView.performClick();
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(password.eyeView.isSelected());

        password.deleteView.performClick();
        assertEquals("", password.getText());
    }

    @Test
    public void registerWithAnEmptyFieldSaysSo() throws Exception {
        AYAutoLoginActivity screen = loginSDK();
        screen.findViewById(R.id.ay_register).performClick();
        fill(screen, R.id.ay_account, name);
        screen.findViewById(R.id.ay_submit).performClick();
        // Submitting with the password and email left empty is refused locally: the toast is
        // checked straight after the click, without waiting for the server.
        assertEquals("data in null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedAccountLogsInFromTheDropDownAndWrongPasswordIsRefused() throws Exception {
        String passport = register(loginSDK());
        // Signing out starts the login screen again, showing the login page instead of signing the
        // saved account in.
        game.logutSDK();
        AYAutoLoginActivity screen = startedScreen(game, AYAutoLoginActivity.class);
        assertEquals(R.layout.ay_login, screen.page);
        assertEquals(1, logins().size());

        fill(screen, R.id.ay_account, name);
        fill(screen, R.id.ay_password, "wrong");
        screen.findViewById(R.id.ay_login).performClick();
        waitForToast("Wrong account or password");
        assertEquals(1, logins().size());

        ((XPEditText) screen.findViewById(R.id.ay_account)).getDropDownImageView().performClick();
        AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
        // The drop-down lists saved accounts with the one just registered first, and choosing it
        // fills in its stored password.
        assertEquals(name, accounts.getListView().getAdapter().getItem(0));
        shadowOf(accounts).clickOnItem(0);
        assertEquals("secret1", ((XPEditText) screen.findViewById(R.id.ay_password)).getText());
        screen.findViewById(R.id.ay_login).performClick();
        // Signing in with the saved account yields the same passport as the registration.
        assertEquals(passport, passport(2));
    }

    @Test
    public void lastAccountSignsInByItself() throws Exception {
        String passport = register(loginSDK());
        AYAutoLoginActivity screen = loginSDK();
        // With the last account saved, the second loginSDK picks no page (page stays 0) and signs
        // in by itself with the same passport.
        assertEquals(0, screen.page);
        assertEquals(passport, passport(2));
    }

    @Test
    public void guestSignsInWithTheDeviceId() throws Exception {
        loginSDK().findViewById(R.id.ay_guest).performClick();
        String passport = passport(1);
        loginSDK();
        // The second loginSDK signs the guest in again with the same passport as the first.
        assertEquals(passport, passport(2));
    }

    @Test
    public void guestLoginReportsOneSuccessOnceTheLoginIsFinished() throws Exception {
        List<String> results = new ArrayList<>();
        new GuestLogin().login(game, "device-" + name, new GuestLogin.GuestLoginCallback() {
            @Override
            public void onFailure(String error) {
                results.add(error);
            }

            @Override
            public void onSuccess(String result) {
                results.add(result);
            }
        });
        // LoginFinisher saves the account right after it reports success
        waitFor(() -> AccountStore.getInstance().getLastAccount() != null);
        // Exactly one result has arrived by then, and it is the success reply containing
        // toGameInfo, not an error.
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("toGameInfo"));
    }

    @Test
    public void accountDatabaseOfVersion1IsUpgradedAndKeptInAppStorageOnOldDevices() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("AYUserInfo.db"), null);
        // Recreates the version-1 schema of AYUserInfo.db in the default database folder, so the
        // store has to upgrade it before saving works.
        old.execSQL("create table account(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, token varchar)");
        old.setVersion(1);
        old.close();
        AccountStore.getInstance().saveAccount(new Account("platform", name, "secret1"));
        assertEquals(name, AccountStore.getInstance().getAccounts().get(0).getName());

        int sdk = Build.VERSION.SDK_INT;
        // Reports the device as Android 9 (API 28), so a newly built AccountStore picks its
        // storage place as it would on such devices.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            new AccountStore(app).saveAccount(new Account("platform", name, "secret1"));
        } finally {
            // Restored in finally so the faked level does not outlast this save, even if the save
            // throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On those devices the database sits under the app's files folder, and nothing is created
        // in external storage.
        assertTrue(new File(app.getFilesDir(), ".system/aysdk/aysj/AYUserInfo.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".system").exists());
    }

    @Test
    public void facebookSignInIsVerifiedAndCancelIsReported() throws Exception {
        AYAutoLoginActivity screen = loginSDK();
        screen.findViewById(R.id.ay_facebook).performClick();
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled Facebook dialog is reported as a toast and produces no sign-in.
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);
        assertEquals("user cancel", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ay_facebook).performClick();
        dialog = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-" + name).putExtra("id", "77").putExtra("name", "Ann"));
        passport(1);
    }

    @Test
    public void googleSignInIsVerifiedAndNeedsAnIdToken() throws Exception {
        AYAutoLoginActivity screen = loginSDK();
        screen.findViewById(R.id.ay_google).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // The Google sign-in request carries the configured web client id.
        assertEquals("aysj-web-client.apps.example", signIn.intent.getStringExtra("serverClientId"));
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("email", name + "@gmail.test"));
        shadowOf(Looper.getMainLooper()).idle();
        // A result with only an email and no idToken is not accepted: no sign-in message is sent
        // and the screen stays open.
        assertTrue(logins().isEmpty());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.ay_google).performClick();
        signIn = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("email", name + "@gmail.test").putExtra("idToken", "gid-" + name));
        // With an idToken present, the same account signs in.
        passport(1);
    }

    @Test
    public void forgotAndChangePasswordShowTheServersAnswer() throws Exception {
        register(loginSDK());
        game.logutSDK();
        AYAutoLoginActivity screen = startedScreen(game, AYAutoLoginActivity.class);
        ((XPEditText) screen.findViewById(R.id.ay_password)).getQuestionImageView().performClick();
        // The question icon on the password field opens the forgot-password page.
        assertEquals(R.layout.ay_forgot, screen.page);
        fill(screen, R.id.ay_account, name);
        fill(screen, R.id.ay_email, name + "@mail.test");
        screen.findViewById(R.id.ay_submit).performClick();
        // Once the server answers, the screen returns to the login page and shows the reply in a
        // dialog.
        waitFor(() -> screen.page == R.layout.ay_login);
        assertEquals("A reset link was sent to " + name + "@mail.test",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.findViewById(R.id.ay_change).performClick();
        fill(screen, R.id.ay_account, name);
        fill(screen, R.id.ay_password, "secret1");
        fill(screen, R.id.ay_password2, "secret2");
        fill(screen, R.id.ay_password3, "secret2");
        // The change form takes the old password once and the new one twice.
        screen.findViewById(R.id.ay_submit).performClick();
        waitFor(() -> screen.page == R.layout.ay_login);
        assertEquals("Password changed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        fill(screen, R.id.ay_account, name);
        fill(screen, R.id.ay_password, "secret2");
        screen.findViewById(R.id.ay_login).performClick();
        // The new password signs in, giving the second RecLoginMsg after the registration's.
        passport(2);
    }
}
