/*
 * Wraps one AlertDialog.Builder: the setters change it and return this for chaining, and each
 * show() builds and shows a new dialog from the current settings.
 */
package sdk.internal.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with an OK button; the listener hears when it closes.
 */
public class MessageDialog {
    private final AlertDialog.Builder builder;

    public interface DismissListener {
        void onDismiss();
    }

    public MessageDialog(Activity activity) {
        // The OK button has no listener of its own, so a click only dismisses the dialog, which
        // fires the dismiss listener.
        builder = new AlertDialog.Builder(activity).setPositiveButton("OK", null);
    }

    public MessageDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MessageDialog setOnDismissListener(final DismissListener listener) {
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        return this;
    }

    public void show() {
        builder.show();
    }
}
