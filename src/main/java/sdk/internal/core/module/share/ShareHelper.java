/*
 * Builds Facebook share content and shows it in a dialog the caller supplies. shareImage decodes
 * the file first and reports an error instead of posting nothing.
 */
package sdk.internal.core.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brivozo.aysdk.api.IAyFacebookShareListener;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Puts an image file or a link in the Facebook share dialog.
 */
public class ShareHelper {

    public void shareImage(Activity activity, String path, ShareDialog dialog, IAyFacebookShareListener listener) {
        // A null path and a file BitmapFactory cannot decode both give a null bitmap; the
        // listener, if any, then gets the error and the activity is closed.
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            if (listener != null) {
                listener.onError("cannot read image " + path);
            }
            activity.finish();
            return;
        }
        dialog.show(new SharePhotoContent.Builder().addPhoto(image).build());
    }

    public void shareLink(Activity activity, String url, ShareDialog dialog) {
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }
}
