// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook.share.model;

/** What a share dialog posts: a link, or photos as bitmaps. */
public class ShareContent {
    public final android.net.Uri contentUrl;
    public final java.util.List<android.graphics.Bitmap> photos;

    ShareContent(android.net.Uri contentUrl, java.util.List<android.graphics.Bitmap> photos) {
        this.contentUrl = contentUrl;
        this.photos = photos;
    }
}
