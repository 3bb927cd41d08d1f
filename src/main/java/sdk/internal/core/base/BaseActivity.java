/*
 * Gives the SDK's screens shared lifecycle bookkeeping: each registers with APP when created and
 * unregisters when destroyed. It also offers one reusable progress dialog and a toast for errors.
 */
package sdk.internal.core.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brivozo.aysdk.api.APP;

/**
 * Base of the SDK's screens: each is kept in APP's list while it lives, so a finished login can
 * close them all.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate and is undone in onDestroy, so APP's list holds only
        // activities not yet destroyed.
        APP.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first, because a dialog still showing when its activity is
        // destroyed leaks its window.
        dismissProgress();
        APP.removeActivity(this);
        super.onDestroy();
    }

    public void showProgress() {
        // Made once and reused; since it is not cancellable, back cannot close it, so every show
        // needs a matching dismissProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }
        // Showing a dialog on a finishing activity can fail, so the show is skipped then.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Does nothing if no dialog was ever made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showError(String error) {
        // The application context keeps the toast from holding on to this activity.
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    }
}
