/*
 * Asks the package manager whether a package with a given name is installed. Callers first prepare
 * the shared instance with a context and a package name, then call verify.
 */
package sdk.internal.core.install.check;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the pay app is installed.
 */
public class PurchaseVerifier {
    private static PurchaseVerifier instance;
    private Context context;
    private String appCode;

    public interface ResultListener {
        void onResult(boolean verificationResult);
    }

    public static PurchaseVerifier getInstance() {
        if (instance == null) {
            instance = new PurchaseVerifier();
        }
        return instance;
    }

    public PurchaseVerifier prepare(Context context, String appCode) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
        this.appCode = appCode;
        return this;
    }

    /**
     * prepare must run first, because verify reads the context and appCode it stored; the answer
     * reaches the listener synchronously, on the calling thread.
     */
    public void verify(ResultListener listener) {
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when no package has that name, which
            // counts as not installed.
            context.getPackageManager().getPackageInfo(appCode, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        listener.onResult(installed);
    }
}
