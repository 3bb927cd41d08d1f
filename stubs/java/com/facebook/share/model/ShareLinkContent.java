// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook.share.model;

import android.net.Uri;

import java.util.Collections;

public class ShareLinkContent extends ShareContent {
    ShareLinkContent(Uri url) {
        super(url, Collections.emptyList());
    }

    public static class Builder {
        private Uri url;

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(url);
        }
    }
}
