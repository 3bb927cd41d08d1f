/*
 * Hosts a Facebook ShareDialog for one share request and reports its outcome to the share listener
 * stored in SdkListeners. onCreate registers the dialog callback first, then shares either an
 * image path or a link depending on the "ShareType" extra. Success, cancel and error each notify
 * the listener when one is set, and each then finishes the activity.
 */
package com.brivozo.aysdk.acitivity.share;

import sdk.internal.core.base.BaseActivity;
import app.sdk.listeners.SdkListeners;
import sdk.internal.core.module.share.ShareHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.brivozo.aysdk.api.IAyFacebookShareListener;

public class FacebookShareActivity extends BaseActivity {

    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    public IAyFacebookShareListener shareListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog's result comes back through onActivityResult, and forwarding it to
        // callbackManager is what fires the registered FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        shareListener = SdkListeners.getInstance().getFacebookShareListener();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (shareListener != null) {
                    shareListener.onSuccess();
                }
                finish();
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onCancel();
                }
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                if (shareListener != null) {
                    // A null exception is reported as an empty message.
                    shareListener.onError(error == null ? "" : error.toString());
                }
                finish();
            }
        });
        // Any ShareType other than "image", including a missing one, is treated as a link share;
        // only the image path is passed the listener.
        if ("image".equals(getIntent().getStringExtra("ShareType"))) {
            String imagePath = getIntent().getStringExtra("imagePath");
            new ShareHelper().shareImage(FacebookShareActivity.this, imagePath, shareDialog, shareListener);
        } else {
            String url = getIntent().getStringExtra("link");
            new ShareHelper().shareLink(FacebookShareActivity.this, url, shareDialog);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
