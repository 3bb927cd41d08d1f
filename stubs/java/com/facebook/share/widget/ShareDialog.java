// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION = "com.facebook.SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) ->
                CallbackManager.Impl.deliver(resultCode, data, callback,
                        new Sharer.Result(data == null ? null : data.getStringExtra("post_id"))));
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(ACTION);
        if (content.contentUrl != null) {
            intent.putExtra("link", content.contentUrl.toString());
        }
        intent.putExtra("photos", content.photos.size());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
