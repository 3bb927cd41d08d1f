/*
 * On creation, either signs the last saved account in again or shows the login form. It then
 * drives the form's pages (login, register, forgot password, change password) by swapping the
 * whole content view. Buttons on every page go to onClick, which starts a login or a form submit.
 * The login helpers answer through onSuccess and onFailure, the form helpers through onResult. The
 * page field records the layout shown and doubles as state: 0 means no page is up yet, which is
 * the case while an auto-login runs.
 */
package com.brivozo.aysdk.acitivity.login;

import account.password.ChangePassword;
import account.recover.PasswordRecovery;
import account.register.Register;
import analytics.tracker.AnalyticsTracker;
import app.sdk.core.model.Account;
import app.sdk.core.util.PreferenceHelper;
import app.sdk.login.AccountLogin;
import app.sdk.login.DeviceIdProvider;
import app.sdk.login.FacebookLogin;
import app.sdk.login.GoogleLogin;
import app.sdk.login.GuestLogin;
import sdk.internal.core.base.BaseActivity;
import sdk.internal.core.util.LogHelper;
import sdk.internal.core.widget.MessageDialog;
import storage.account.AccountStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivozo.aysdk.R;
import com.brivozo.aysdk.core.event.EventType;
import com.brivozo.aysdk.view.XPEditText;

import java.util.List;

/**
 * 登录入口: signs the last saved account in again, or shows the login screen and its pages
 * (register, forgot password, change password). A finished login closes it (LoginFinisher).
 */
public class AYAutoLoginActivity extends BaseActivity implements AccountLogin.AccountLoginCallback,
        GuestLogin.GuestLoginCallback, FacebookLogin.FacebookLoginListener, GoogleLogin.GoogleLoginCallback,
        Register.Callback, PasswordRecovery.Callback, ChangePassword.Callback {

    /**
     * Held for the activity's whole life, because onActivityResult passes sign-in results back to
     * these same instances.
     */
    public FacebookLogin facebookLogin = new FacebookLogin();
    public GoogleLogin googleLogin = new GoogleLogin();
    // the page shown, 0 while an auto-login runs
    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Auto-login needs both the saved flag and a stored last account; if either is missing,
        // the login form opens instead.
        Account account = new PreferenceHelper(this).isAccountSaved() ? AccountStore.getInstance().getLastAccount() : null;
        if (account == null) {
            showPage(R.layout.ay_login);
        } else {
            autoLogin(account);
        }
    }

    /**
     * account and its type must be non-null, because switching on a null String throws.
     */
    public final void autoLogin(Account account) {
        LogHelper.log("auto-login " + account.getType() + " " + account.getName());
        showProgress();
        switch (account.getType()) {
            // A platform account re-sends the stored name, with the stored token where the form
            // would pass the password; mobile_fs logs in as a guest by device id, and the social
            // kinds re-run their sign-in.
            case "platform":
                new AccountLogin().login(account.getName(), account.getToken(), this);
                break;
            case "mobile_fs":
                guestLogin();
                break;
            case "facebook":
                facebookLogin.loginWithServerCheck(this, this);
                break;
            case "google":
                googleLogin.signIn(this, true, this);
                break;
            // An unknown type drops the progress dialog and falls back to the login form, so page
            // stops being 0.
            default:
                dismissProgress();
                showPage(R.layout.ay_login);
        }
    }

    public final void guestLogin() {
        // The guest login starts inside the callback, once requestDeviceId delivers an id, with
        // this activity as both context and callback.
        new DeviceIdProvider().requestDeviceId(new DeviceIdProvider.DeviceIdCallback() {
            @Override
            public void onResult(String deviceId) {
                new GuestLogin().login(AYAutoLoginActivity.this, deviceId, AYAutoLoginActivity.this);
            }
        });
    }

    public final void showPage(int layout) {
        // page is set before setContentView, so submit, onBackPressed and the callbacks can tell
        // which layout is up.
        page = layout;
        setContentView(layout);
        // Each layout holds only some of these buttons, and findViewById returns null for the
        // rest, hence the null check.
        for (int id : new int[]{R.id.ay_login, R.id.ay_guest, R.id.ay_facebook, R.id.ay_google, R.id.ay_register,
                R.id.ay_change, R.id.ay_submit}) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        // The account dropdown and the password question icon are wired only for the login layout.
        if (layout == R.layout.ay_login) {
            field(R.id.ay_account).getDropDownImageView().setOnClickListener(this);
            field(R.id.ay_password).getQuestionImageView().setOnClickListener(this);
        }
    }

    /**
     * The id must belong to an XPEditText, or the cast fails.
     */
    public final XPEditText field(int id) {
        return (XPEditText) findViewById(id);
    }

    public final String text(int id) {
        return field(id).getText();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by id. The dropdown icon is matched by identity with the view
        // itself, and any other view left over is taken as the question icon.
        int id = v.getId();
        if (id == R.id.ay_login) {
            showProgress();
            new AccountLogin().login(text(R.id.ay_account), text(R.id.ay_password), this);
        } else if (id == R.id.ay_guest) {
            // Guest, Facebook, Google and register clicks are logged to analytics before acting;
            // the login and change buttons are not.
            AnalyticsTracker.getInstance().logEvent(this, EventType.CLICK_GUEST);
            showProgress();
            guestLogin();
        } else if (id == R.id.ay_facebook) {
            AnalyticsTracker.getInstance().logEvent(this, EventType.CLICK_FB);
            // Facebook and Google show no progress here; the dialog appears in onActivityResult
            // when their sign-in screen returns.
            facebookLogin.loginWithServerCheck(this, this);
        } else if (id == R.id.ay_google) {
            AnalyticsTracker.getInstance().logEvent(this, EventType.CLICK_GOOGLE);
            googleLogin.signIn(this, true, this);
        } else if (id == R.id.ay_register) {
            AnalyticsTracker.getInstance().logEvent(this, EventType.CLICK_REGISTER);
            showPage(R.layout.ay_register);
        } else if (id == R.id.ay_change) {
            showPage(R.layout.ay_change);
        } else if (id == R.id.ay_submit) {
            submit();
        } else if (v == field(R.id.ay_account).getDropDownImageView()) {
            showAccounts();
        } else {
            // the password field's question icon
            showPage(R.layout.ay_forgot);
        }
    }

    /**
     * page picks the request: register or forgot password, and any other page sends a password
     * change; each reads the fields its layout holds.
     */
    public final void submit() {
        showProgress();
        if (page == R.layout.ay_register) {
            new Register(this).register(this, text(R.id.ay_account), text(R.id.ay_password), text(R.id.ay_password2),
                    text(R.id.ay_email));
        } else if (page == R.layout.ay_forgot) {
            new PasswordRecovery(this).requestReset(text(R.id.ay_account), text(R.id.ay_email));
        } else {
            new ChangePassword().changePassword(text(R.id.ay_account), text(R.id.ay_password), text(R.id.ay_password2),
                    text(R.id.ay_password3), this);
        }
    }

    /**
     * The saved accounts; the one picked fills the account and password fields.
     */
    public final void showAccounts() {
        // The dialog lists the names in the store's order, so which indexes straight back into the
        // same list; an empty store gives an empty dialog.
        final List<Account> accounts = AccountStore.getInstance().getAccounts();
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                field(R.id.ay_account).setText(accounts.get(which).getName());
                // The stored token fills the password field, matching how autoLogin passes it for
                // platform accounts.
                field(R.id.ay_password).setText(accounts.get(which).getToken());
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is shown for every returning request, whatever its resultCode.
        showProgress();
        // Either of Google's two request codes goes to googleLogin; any other code is handed to
        // facebookLogin.
        if (requestCode == googleLogin.requestCode || requestCode == googleLogin.fallbackRequestCode) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
        } else {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a sub-page returns to the login form instead of closing. During an auto-login
        // page is 0, so back shows the form there too.
        if (page != R.layout.ay_login) {
            showPage(R.layout.ay_login);
        } else {
            super.onBackPressed();
        }
    }

    // A login went through; LoginFinisher closes the screens.
    @Override
    public void onSuccess(String result) {
        // Only the dialog is closed here; the activity does not finish itself.
        dismissProgress();
    }

    @Override
    public void onFailure(String error) {
        dismissProgress();
        showError(error);
        // A failed auto-login leaves no page up, so the login form is shown; a failure on a form
        // keeps the current page.
        if (page == 0) {
            showPage(R.layout.ay_login);
        }
    }

    // Register, forgot password and change password.
    @Override
    public void onResult(boolean success, String message, String error) {
        // A successful register keeps the register page and shows no dialog. Success on forgot or
        // change password shows the server's message and returns to the login form.
        dismissProgress();
        if (!success) {
            showError(error);
        } else if (page != R.layout.ay_register) {
            new MessageDialog(this).setMessage(message).show();
            showPage(R.layout.ay_login);
        }
    }
}
