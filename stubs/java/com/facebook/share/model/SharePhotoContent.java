// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    SharePhotoContent(List<Bitmap> photos) {
        super(null, photos);
    }

    public static class Builder {
        private final List<Bitmap> photos = new ArrayList<>();

        public Builder addPhoto(Bitmap photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
